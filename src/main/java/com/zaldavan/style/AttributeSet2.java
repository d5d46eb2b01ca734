/*
 * Copies the entries of an AttributeReader into plain Object fields, one field per accepted
 * numeric id, so later code can take a value straight from a field instead of searching the
 * reader. readAttributes walks the reader's entries by index, switches on each entry's id and
 * assigns the paired value to the field whose name ends in that same number. The accepted ids form
 * sparse ascending runs with gaps between them. An id outside those runs stops the read with an
 * IllegalStateException. The fields are the only state, they start out null, and within this class
 * only readAttributes writes them.
 */
package com.zaldavan.style;

/**
 * Package-private, so only code in com.zaldavan.style can create an instance or reach its fields.
 * There is no declared constructor, so a fresh instance has every field null until readAttributes
 * stores a value for its id. Calling readAttributes again on the same instance overwrites only the
 * fields whose ids appear in the new reader. Every other field keeps what an earlier call stored.
 */
class AttributeSet2 {

	// Stores each attribute value in the field for its id; an unknown id throws.
	void readAttributes(AttributeReader reader) {
		// The size is read once before the loop, so entries the reader gains or loses while the
		// loop runs do not change how many indexes are visited. A count of zero, or a negative
		// count, skips the loop entirely and leaves every field exactly as it was.
		int count = reader.size();
		// Entries are handled in index order, from 0 to count - 1. If the same id appears more
		// than once, the later index overwrites the earlier one. For example, entries (120, a) at
		// index 0 and (120, b) at index 3 leave attr120 holding b.
		for (int i = 0; i < count; i++) {
			// The id picks the target field. Its value is used only as the switch key and is never
			// stored.
			int id = reader.keyAt(i);
			// The value is fetched before the id is checked. So valueAt is also called for the
			// entry whose unknown id then causes the throw.
			Object value = reader.valueAt(i);
			// Each case stores the value exactly as returned, with no cast, copy or null check. A
			// null value therefore overwrites any earlier value, and the field then looks the same
			// as one never read. Ids must match a case label exactly. For example, 118 lands in
			// attr118, while 117 falls to the default branch.
			switch (id) {
			// Id 4 stands alone, far below the next accepted id, 118. Ids 0 to 3 and 5 to 117 all
			// reach the default branch and throw.
			case 4:
				this.attr4 = value;
				break;
			// Ids 118 to 142 form one unbroken run, each sent to the field carrying the same
			// number.
			case 118:
				this.attr118 = value;
				break;
			case 119:
				this.attr119 = value;
				break;
			case 120:
				this.attr120 = value;
				break;
			case 121:
				this.attr121 = value;
				break;
			case 122:
				this.attr122 = value;
				break;
			case 123:
				this.attr123 = value;
				break;
			case 124:
				this.attr124 = value;
				break;
			case 125:
				this.attr125 = value;
				break;
			case 126:
				this.attr126 = value;
				break;
			case 127:
				this.attr127 = value;
				break;
			case 128:
				this.attr128 = value;
				break;
			case 129:
				this.attr129 = value;
				break;
			case 130:
				this.attr130 = value;
				break;
			case 131:
				this.attr131 = value;
				break;
			case 132:
				this.attr132 = value;
				break;
			case 133:
				this.attr133 = value;
				break;
			case 134:
				this.attr134 = value;
				break;
			case 135:
				this.attr135 = value;
				break;
			case 136:
				this.attr136 = value;
				break;
			case 137:
				this.attr137 = value;
				break;
			case 138:
				this.attr138 = value;
				break;
			case 139:
				this.attr139 = value;
				break;
			case 140:
				this.attr140 = value;
				break;
			case 141:
				this.attr141 = value;
				break;
			case 142:
				this.attr142 = value;
				break;
			// After 142 the accepted ids jump to 187, so ids 143 to 186 throw. The run 187 to 198
			// then continues without a break.
			case 187:
				this.attr187 = value;
				break;
			case 188:
				this.attr188 = value;
				break;
			case 189:
				this.attr189 = value;
				break;
			case 190:
				this.attr190 = value;
				break;
			case 191:
				this.attr191 = value;
				break;
			case 192:
				this.attr192 = value;
				break;
			case 193:
				this.attr193 = value;
				break;
			case 194:
				this.attr194 = value;
				break;
			case 195:
				this.attr195 = value;
				break;
			case 196:
				this.attr196 = value;
				break;
			case 197:
				this.attr197 = value;
				break;
			case 198:
				this.attr198 = value;
				break;
			// Ids 199 to 239 have no case. An entry with id 200 therefore ends the read at the
			// default branch, even if every entry before it was accepted.
			case 240:
				this.attr240 = value;
				break;
			case 241:
				this.attr241 = value;
				break;
			case 242:
				this.attr242 = value;
				break;
			case 243:
				this.attr243 = value;
				break;
			case 244:
				this.attr244 = value;
				break;
			case 245:
				this.attr245 = value;
				break;
			case 246:
				this.attr246 = value;
				break;
			case 247:
				this.attr247 = value;
				break;
			case 248:
				this.attr248 = value;
				break;
			case 249:
				this.attr249 = value;
				break;
			case 250:
				this.attr250 = value;
				break;
			case 251:
				this.attr251 = value;
				break;
			case 252:
				this.attr252 = value;
				break;
			case 253:
				this.attr253 = value;
				break;
			case 254:
				this.attr254 = value;
				break;
			case 255:
				this.attr255 = value;
				break;
			case 256:
				this.attr256 = value;
				break;
			case 257:
				this.attr257 = value;
				break;
			case 258:
				this.attr258 = value;
				break;
			case 259:
				this.attr259 = value;
				break;
			case 260:
				this.attr260 = value;
				break;
			case 261:
				this.attr261 = value;
				break;
			// Id 262 is missing between 261 and 263, so it throws even though both neighbours are
			// accepted. A reader holding ids 261, 262 and 263 in that order sets attr261, then
			// throws on 262 and never reaches 263.
			case 263:
				this.attr263 = value;
				break;
			case 264:
				this.attr264 = value;
				break;
			case 265:
				this.attr265 = value;
				break;
			case 266:
				this.attr266 = value;
				break;
			case 267:
				this.attr267 = value;
				break;
			case 268:
				this.attr268 = value;
				break;
			case 269:
				this.attr269 = value;
				break;
			case 270:
				this.attr270 = value;
				break;
			// From here the accepted ids thin out. 277 and 279 are accepted, but 278, 280 and 281
			// are not, before the short run 282 to 287.
			case 277:
				this.attr277 = value;
				break;
			case 279:
				this.attr279 = value;
				break;
			case 282:
				this.attr282 = value;
				break;
			case 283:
				this.attr283 = value;
				break;
			case 284:
				this.attr284 = value;
				break;
			case 285:
				this.attr285 = value;
				break;
			case 286:
				this.attr286 = value;
				break;
			case 287:
				this.attr287 = value;
				break;
			// Id 313 stands alone: 314 and 315 throw, and 316 to 319 follow as a run of four.
			case 313:
				this.attr313 = value;
				break;
			case 316:
				this.attr316 = value;
				break;
			case 317:
				this.attr317 = value;
				break;
			case 318:
				this.attr318 = value;
				break;
			case 319:
				this.attr319 = value;
				break;
			// Ids 320 to 324 throw. 325 to 344 is an unbroken run of twenty.
			case 325:
				this.attr325 = value;
				break;
			case 326:
				this.attr326 = value;
				break;
			case 327:
				this.attr327 = value;
				break;
			case 328:
				this.attr328 = value;
				break;
			case 329:
				this.attr329 = value;
				break;
			case 330:
				this.attr330 = value;
				break;
			case 331:
				this.attr331 = value;
				break;
			case 332:
				this.attr332 = value;
				break;
			case 333:
				this.attr333 = value;
				break;
			case 334:
				this.attr334 = value;
				break;
			case 335:
				this.attr335 = value;
				break;
			case 336:
				this.attr336 = value;
				break;
			case 337:
				this.attr337 = value;
				break;
			case 338:
				this.attr338 = value;
				break;
			case 339:
				this.attr339 = value;
				break;
			case 340:
				this.attr340 = value;
				break;
			case 341:
				this.attr341 = value;
				break;
			case 342:
				this.attr342 = value;
				break;
			case 343:
				this.attr343 = value;
				break;
			case 344:
				this.attr344 = value;
				break;
			// The run starting at 378 breaks once at 390, which has no case, and again at 413
			// further down. Ids 345 to 377 before it all throw.
			case 378:
				this.attr378 = value;
				break;
			case 379:
				this.attr379 = value;
				break;
			case 380:
				this.attr380 = value;
				break;
			case 381:
				this.attr381 = value;
				break;
			case 382:
				this.attr382 = value;
				break;
			case 383:
				this.attr383 = value;
				break;
			case 384:
				this.attr384 = value;
				break;
			case 385:
				this.attr385 = value;
				break;
			case 386:
				this.attr386 = value;
				break;
			case 387:
				this.attr387 = value;
				break;
			case 388:
				this.attr388 = value;
				break;
			case 389:
				this.attr389 = value;
				break;
			// Id 391 resumes the run directly after the missing 390.
			case 391:
				this.attr391 = value;
				break;
			case 392:
				this.attr392 = value;
				break;
			case 393:
				this.attr393 = value;
				break;
			case 394:
				this.attr394 = value;
				break;
			case 395:
				this.attr395 = value;
				break;
			case 396:
				this.attr396 = value;
				break;
			case 397:
				this.attr397 = value;
				break;
			case 398:
				this.attr398 = value;
				break;
			case 399:
				this.attr399 = value;
				break;
			case 400:
				this.attr400 = value;
				break;
			case 401:
				this.attr401 = value;
				break;
			case 402:
				this.attr402 = value;
				break;
			case 403:
				this.attr403 = value;
				break;
			case 404:
				this.attr404 = value;
				break;
			case 405:
				this.attr405 = value;
				break;
			case 406:
				this.attr406 = value;
				break;
			case 407:
				this.attr407 = value;
				break;
			case 408:
				this.attr408 = value;
				break;
			case 409:
				this.attr409 = value;
				break;
			case 410:
				this.attr410 = value;
				break;
			case 411:
				this.attr411 = value;
				break;
			case 412:
				this.attr412 = value;
				break;
			// Id 414 resumes after the missing 413. The run ends at 423, and ids 424 to 440 throw.
			case 414:
				this.attr414 = value;
				break;
			case 415:
				this.attr415 = value;
				break;
			case 416:
				this.attr416 = value;
				break;
			case 417:
				this.attr417 = value;
				break;
			case 418:
				this.attr418 = value;
				break;
			case 419:
				this.attr419 = value;
				break;
			case 420:
				this.attr420 = value;
				break;
			case 421:
				this.attr421 = value;
				break;
			case 422:
				this.attr422 = value;
				break;
			case 423:
				this.attr423 = value;
				break;
			// The stretch from 441 to 482 has two single gaps, 453 and 472, and both reach the
			// default branch. For example, a reader with ids 452 and 453 stores attr452 and then
			// throws.
			case 441:
				this.attr441 = value;
				break;
			case 442:
				this.attr442 = value;
				break;
			case 443:
				this.attr443 = value;
				break;
			case 444:
				this.attr444 = value;
				break;
			case 445:
				this.attr445 = value;
				break;
			case 446:
				this.attr446 = value;
				break;
			case 447:
				this.attr447 = value;
				break;
			case 448:
				this.attr448 = value;
				break;
			case 449:
				this.attr449 = value;
				break;
			case 450:
				this.attr450 = value;
				break;
			case 451:
				this.attr451 = value;
				break;
			case 452:
				this.attr452 = value;
				break;
			case 454:
				this.attr454 = value;
				break;
			case 455:
				this.attr455 = value;
				break;
			case 456:
				this.attr456 = value;
				break;
			case 457:
				this.attr457 = value;
				break;
			case 458:
				this.attr458 = value;
				break;
			case 459:
				this.attr459 = value;
				break;
			case 460:
				this.attr460 = value;
				break;
			case 461:
				this.attr461 = value;
				break;
			case 462:
				this.attr462 = value;
				break;
			case 463:
				this.attr463 = value;
				break;
			case 464:
				this.attr464 = value;
				break;
			case 465:
				this.attr465 = value;
				break;
			case 466:
				this.attr466 = value;
				break;
			case 467:
				this.attr467 = value;
				break;
			case 468:
				this.attr468 = value;
				break;
			case 469:
				this.attr469 = value;
				break;
			case 470:
				this.attr470 = value;
				break;
			case 471:
				this.attr471 = value;
				break;
			// Id 473 resumes after the missing 472. The stretch ends at 482, and 483 to 502 throw.
			case 473:
				this.attr473 = value;
				break;
			case 474:
				this.attr474 = value;
				break;
			case 475:
				this.attr475 = value;
				break;
			case 476:
				this.attr476 = value;
				break;
			case 477:
				this.attr477 = value;
				break;
			case 478:
				this.attr478 = value;
				break;
			case 479:
				this.attr479 = value;
				break;
			case 480:
				this.attr480 = value;
				break;
			case 481:
				this.attr481 = value;
				break;
			case 482:
				this.attr482 = value;
				break;
			// Ids 503 to 539 form the longest unbroken run in this switch.
			case 503:
				this.attr503 = value;
				break;
			case 504:
				this.attr504 = value;
				break;
			case 505:
				this.attr505 = value;
				break;
			case 506:
				this.attr506 = value;
				break;
			case 507:
				this.attr507 = value;
				break;
			case 508:
				this.attr508 = value;
				break;
			case 509:
				this.attr509 = value;
				break;
			case 510:
				this.attr510 = value;
				break;
			case 511:
				this.attr511 = value;
				break;
			case 512:
				this.attr512 = value;
				break;
			case 513:
				this.attr513 = value;
				break;
			case 514:
				this.attr514 = value;
				break;
			case 515:
				this.attr515 = value;
				break;
			case 516:
				this.attr516 = value;
				break;
			case 517:
				this.attr517 = value;
				break;
			case 518:
				this.attr518 = value;
				break;
			case 519:
				this.attr519 = value;
				break;
			case 520:
				this.attr520 = value;
				break;
			case 521:
				this.attr521 = value;
				break;
			case 522:
				this.attr522 = value;
				break;
			case 523:
				this.attr523 = value;
				break;
			case 524:
				this.attr524 = value;
				break;
			case 525:
				this.attr525 = value;
				break;
			case 526:
				this.attr526 = value;
				break;
			case 527:
				this.attr527 = value;
				break;
			case 528:
				this.attr528 = value;
				break;
			case 529:
				this.attr529 = value;
				break;
			case 530:
				this.attr530 = value;
				break;
			case 531:
				this.attr531 = value;
				break;
			case 532:
				this.attr532 = value;
				break;
			case 533:
				this.attr533 = value;
				break;
			case 534:
				this.attr534 = value;
				break;
			case 535:
				this.attr535 = value;
				break;
			case 536:
				this.attr536 = value;
				break;
			case 537:
				this.attr537 = value;
				break;
			case 538:
				this.attr538 = value;
				break;
			case 539:
				this.attr539 = value;
				break;
			// Ids 540 to 573 throw. 574 to 587 is the next run, and after it nothing is accepted
			// until 639.
			case 574:
				this.attr574 = value;
				break;
			case 575:
				this.attr575 = value;
				break;
			case 576:
				this.attr576 = value;
				break;
			case 577:
				this.attr577 = value;
				break;
			case 578:
				this.attr578 = value;
				break;
			case 579:
				this.attr579 = value;
				break;
			case 580:
				this.attr580 = value;
				break;
			case 581:
				this.attr581 = value;
				break;
			case 582:
				this.attr582 = value;
				break;
			case 583:
				this.attr583 = value;
				break;
			case 584:
				this.attr584 = value;
				break;
			case 585:
				this.attr585 = value;
				break;
			case 586:
				this.attr586 = value;
				break;
			case 587:
				this.attr587 = value;
				break;
			// 639 to 653 and 700 to 730 are separate runs, so ids 654 to 699 throw.
			case 639:
				this.attr639 = value;
				break;
			case 640:
				this.attr640 = value;
				break;
			case 641:
				this.attr641 = value;
				break;
			case 642:
				this.attr642 = value;
				break;
			case 643:
				this.attr643 = value;
				break;
			case 644:
				this.attr644 = value;
				break;
			case 645:
				this.attr645 = value;
				break;
			case 646:
				this.attr646 = value;
				break;
			case 647:
				this.attr647 = value;
				break;
			case 648:
				this.attr648 = value;
				break;
			case 649:
				this.attr649 = value;
				break;
			case 650:
				this.attr650 = value;
				break;
			case 651:
				this.attr651 = value;
				break;
			case 652:
				this.attr652 = value;
				break;
			case 653:
				this.attr653 = value;
				break;
			case 700:
				this.attr700 = value;
				break;
			case 701:
				this.attr701 = value;
				break;
			case 702:
				this.attr702 = value;
				break;
			case 703:
				this.attr703 = value;
				break;
			case 704:
				this.attr704 = value;
				break;
			case 705:
				this.attr705 = value;
				break;
			case 706:
				this.attr706 = value;
				break;
			case 707:
				this.attr707 = value;
				break;
			case 708:
				this.attr708 = value;
				break;
			case 709:
				this.attr709 = value;
				break;
			case 710:
				this.attr710 = value;
				break;
			case 711:
				this.attr711 = value;
				break;
			case 712:
				this.attr712 = value;
				break;
			case 713:
				this.attr713 = value;
				break;
			case 714:
				this.attr714 = value;
				break;
			case 715:
				this.attr715 = value;
				break;
			case 716:
				this.attr716 = value;
				break;
			case 717:
				this.attr717 = value;
				break;
			case 718:
				this.attr718 = value;
				break;
			case 719:
				this.attr719 = value;
				break;
			case 720:
				this.attr720 = value;
				break;
			case 721:
				this.attr721 = value;
				break;
			case 722:
				this.attr722 = value;
				break;
			case 723:
				this.attr723 = value;
				break;
			case 724:
				this.attr724 = value;
				break;
			case 725:
				this.attr725 = value;
				break;
			case 726:
				this.attr726 = value;
				break;
			case 727:
				this.attr727 = value;
				break;
			case 728:
				this.attr728 = value;
				break;
			case 729:
				this.attr729 = value;
				break;
			case 730:
				this.attr730 = value;
				break;
			// Three short runs follow: 763 to 767, 771 to 774 and 777 to 780. Ids 768 to 770, 775
			// and 776 fall between them and throw.
			case 763:
				this.attr763 = value;
				break;
			case 764:
				this.attr764 = value;
				break;
			case 765:
				this.attr765 = value;
				break;
			case 766:
				this.attr766 = value;
				break;
			case 767:
				this.attr767 = value;
				break;
			case 771:
				this.attr771 = value;
				break;
			case 772:
				this.attr772 = value;
				break;
			case 773:
				this.attr773 = value;
				break;
			case 774:
				this.attr774 = value;
				break;
			case 777:
				this.attr777 = value;
				break;
			case 778:
				this.attr778 = value;
				break;
			case 779:
				this.attr779 = value;
				break;
			case 780:
				this.attr780 = value;
				break;
			// Ids 781 to 821 throw. The stretch 822 to 837 is split by the missing 831.
			case 822:
				this.attr822 = value;
				break;
			case 823:
				this.attr823 = value;
				break;
			case 824:
				this.attr824 = value;
				break;
			case 825:
				this.attr825 = value;
				break;
			case 826:
				this.attr826 = value;
				break;
			case 827:
				this.attr827 = value;
				break;
			case 828:
				this.attr828 = value;
				break;
			case 829:
				this.attr829 = value;
				break;
			case 830:
				this.attr830 = value;
				break;
			case 832:
				this.attr832 = value;
				break;
			case 833:
				this.attr833 = value;
				break;
			case 834:
				this.attr834 = value;
				break;
			case 835:
				this.attr835 = value;
				break;
			case 836:
				this.attr836 = value;
				break;
			case 837:
				this.attr837 = value;
				break;
			// Ids 838 to 888 throw. The stretch 889 to 926 is split at 905 to 908, which also
			// throw.
			case 889:
				this.attr889 = value;
				break;
			case 890:
				this.attr890 = value;
				break;
			case 891:
				this.attr891 = value;
				break;
			case 892:
				this.attr892 = value;
				break;
			case 893:
				this.attr893 = value;
				break;
			case 894:
				this.attr894 = value;
				break;
			case 895:
				this.attr895 = value;
				break;
			case 896:
				this.attr896 = value;
				break;
			case 897:
				this.attr897 = value;
				break;
			case 898:
				this.attr898 = value;
				break;
			case 899:
				this.attr899 = value;
				break;
			case 900:
				this.attr900 = value;
				break;
			case 901:
				this.attr901 = value;
				break;
			case 902:
				this.attr902 = value;
				break;
			case 903:
				this.attr903 = value;
				break;
			case 904:
				this.attr904 = value;
				break;
			case 909:
				this.attr909 = value;
				break;
			case 910:
				this.attr910 = value;
				break;
			case 911:
				this.attr911 = value;
				break;
			case 912:
				this.attr912 = value;
				break;
			case 913:
				this.attr913 = value;
				break;
			case 914:
				this.attr914 = value;
				break;
			case 915:
				this.attr915 = value;
				break;
			case 916:
				this.attr916 = value;
				break;
			case 917:
				this.attr917 = value;
				break;
			case 918:
				this.attr918 = value;
				break;
			case 919:
				this.attr919 = value;
				break;
			case 920:
				this.attr920 = value;
				break;
			case 921:
				this.attr921 = value;
				break;
			case 922:
				this.attr922 = value;
				break;
			case 923:
				this.attr923 = value;
				break;
			case 924:
				this.attr924 = value;
				break;
			case 925:
				this.attr925 = value;
				break;
			case 926:
				this.attr926 = value;
				break;
			// Ids 937 and 938 are a pair. 939 to 943 throw, and 944 to 959 follow as a run.
			case 937:
				this.attr937 = value;
				break;
			case 938:
				this.attr938 = value;
				break;
			case 944:
				this.attr944 = value;
				break;
			case 945:
				this.attr945 = value;
				break;
			case 946:
				this.attr946 = value;
				break;
			case 947:
				this.attr947 = value;
				break;
			case 948:
				this.attr948 = value;
				break;
			case 949:
				this.attr949 = value;
				break;
			case 950:
				this.attr950 = value;
				break;
			case 951:
				this.attr951 = value;
				break;
			case 952:
				this.attr952 = value;
				break;
			case 953:
				this.attr953 = value;
				break;
			case 954:
				this.attr954 = value;
				break;
			case 955:
				this.attr955 = value;
				break;
			case 956:
				this.attr956 = value;
				break;
			case 957:
				this.attr957 = value;
				break;
			case 958:
				this.attr958 = value;
				break;
			case 959:
				this.attr959 = value;
				break;
			// Id 1087 is the only accepted id between 960 and 1279.
			case 1087:
				this.attr1087 = value;
				break;
			// Above 1000 the accepted ids come in small separate groups: 1280 to 1289, 1340 to
			// 1343, 1728 to 1730, 1790 to 1792, the lone 1855, 1921 to 1928 and 1980 to 1991.
			// Every id between these groups throws.
			case 1280:
				this.attr1280 = value;
				break;
			case 1281:
				this.attr1281 = value;
				break;
			case 1282:
				this.attr1282 = value;
				break;
			case 1283:
				this.attr1283 = value;
				break;
			case 1284:
				this.attr1284 = value;
				break;
			case 1285:
				this.attr1285 = value;
				break;
			case 1286:
				this.attr1286 = value;
				break;
			case 1287:
				this.attr1287 = value;
				break;
			case 1288:
				this.attr1288 = value;
				break;
			case 1289:
				this.attr1289 = value;
				break;
			case 1340:
				this.attr1340 = value;
				break;
			case 1341:
				this.attr1341 = value;
				break;
			case 1342:
				this.attr1342 = value;
				break;
			case 1343:
				this.attr1343 = value;
				break;
			case 1728:
				this.attr1728 = value;
				break;
			case 1729:
				this.attr1729 = value;
				break;
			case 1730:
				this.attr1730 = value;
				break;
			case 1790:
				this.attr1790 = value;
				break;
			case 1791:
				this.attr1791 = value;
				break;
			case 1792:
				this.attr1792 = value;
				break;
			case 1855:
				this.attr1855 = value;
				break;
			case 1921:
				this.attr1921 = value;
				break;
			case 1922:
				this.attr1922 = value;
				break;
			case 1923:
				this.attr1923 = value;
				break;
			case 1924:
				this.attr1924 = value;
				break;
			case 1925:
				this.attr1925 = value;
				break;
			case 1926:
				this.attr1926 = value;
				break;
			case 1927:
				this.attr1927 = value;
				break;
			case 1928:
				this.attr1928 = value;
				break;
			case 1980:
				this.attr1980 = value;
				break;
			case 1981:
				this.attr1981 = value;
				break;
			case 1982:
				this.attr1982 = value;
				break;
			case 1983:
				this.attr1983 = value;
				break;
			case 1984:
				this.attr1984 = value;
				break;
			case 1985:
				this.attr1985 = value;
				break;
			case 1986:
				this.attr1986 = value;
				break;
			case 1987:
				this.attr1987 = value;
				break;
			case 1988:
				this.attr1988 = value;
				break;
			case 1989:
				this.attr1989 = value;
				break;
			case 1990:
				this.attr1990 = value;
				break;
			case 1991:
				this.attr1991 = value;
				break;
			// After 1991 the accepted ids resume only at 4096, so every id from 1992 to 4095
			// throws.
			case 4096:
				this.attr4096 = value;
				break;
			case 4097:
				this.attr4097 = value;
				break;
			case 4098:
				this.attr4098 = value;
				break;
			case 4099:
				this.attr4099 = value;
				break;
			// Ids 4100 and 4101 have no case, and 4105 further down is missing too. The run from
			// 4096 therefore breaks twice before the long stretch 4106 to 4132.
			case 4102:
				this.attr4102 = value;
				break;
			case 4103:
				this.attr4103 = value;
				break;
			case 4104:
				this.attr4104 = value;
				break;
			case 4106:
				this.attr4106 = value;
				break;
			case 4107:
				this.attr4107 = value;
				break;
			case 4108:
				this.attr4108 = value;
				break;
			case 4109:
				this.attr4109 = value;
				break;
			case 4110:
				this.attr4110 = value;
				break;
			case 4111:
				this.attr4111 = value;
				break;
			case 4112:
				this.attr4112 = value;
				break;
			case 4113:
				this.attr4113 = value;
				break;
			case 4114:
				this.attr4114 = value;
				break;
			case 4115:
				this.attr4115 = value;
				break;
			case 4116:
				this.attr4116 = value;
				break;
			case 4117:
				this.attr4117 = value;
				break;
			case 4118:
				this.attr4118 = value;
				break;
			case 4119:
				this.attr4119 = value;
				break;
			case 4120:
				this.attr4120 = value;
				break;
			case 4121:
				this.attr4121 = value;
				break;
			case 4122:
				this.attr4122 = value;
				break;
			case 4123:
				this.attr4123 = value;
				break;
			case 4124:
				this.attr4124 = value;
				break;
			case 4125:
				this.attr4125 = value;
				break;
			case 4126:
				this.attr4126 = value;
				break;
			case 4127:
				this.attr4127 = value;
				break;
			case 4128:
				this.attr4128 = value;
				break;
			case 4129:
				this.attr4129 = value;
				break;
			case 4130:
				this.attr4130 = value;
				break;
			case 4131:
				this.attr4131 = value;
				break;
			case 4132:
				this.attr4132 = value;
				break;
			// Ids 4133 to 4139 throw. 4140 to 4149 is the last run of more than two ids.
			case 4140:
				this.attr4140 = value;
				break;
			case 4141:
				this.attr4141 = value;
				break;
			case 4142:
				this.attr4142 = value;
				break;
			case 4143:
				this.attr4143 = value;
				break;
			case 4144:
				this.attr4144 = value;
				break;
			case 4145:
				this.attr4145 = value;
				break;
			case 4146:
				this.attr4146 = value;
				break;
			case 4147:
				this.attr4147 = value;
				break;
			case 4148:
				this.attr4148 = value;
				break;
			case 4149:
				this.attr4149 = value;
				break;
			// Ids 4154 and 4155 are the highest accepted ids. Ids 4150 to 4153, every id above
			// 4155 and every negative id throw.
			case 4154:
				this.attr4154 = value;
				break;
			case 4155:
				this.attr4155 = value;
				break;
			// Reaching this branch ends the whole call. Entries at lower indexes have already been
			// stored and stay stored, and entries after this one are never read. The message is
			// fixed text without the id or the index, so a caller needs its own context to tell
			// which entry was refused.
			default:
				throw new IllegalStateException("Unknown attribute.");
			}
		}
	}
	/**
	 * Every field below is written only by the case with the same number in readAttributes, and
	 * stays null until an entry with that id is read. The type is Object, so any value the reader
	 * returns fits. This class never reads the fields back, so what each one holds is decided by
	 * the code that uses it. A new id needs both a field here and a matching case. A field without
	 * a case is never filled, and a case naming a missing field does not compile.
	 */
	Object attr4;
	/**
	 * attr118 to attr142 match the first unbroken run of cases. The fields follow the same
	 * ascending order as the switch, which makes it easy to check that each case has its field.
	 */
	Object attr118;
	Object attr119;
	Object attr120;
	Object attr121;
	Object attr122;
	Object attr123;
	Object attr124;
	Object attr125;
	Object attr126;
	Object attr127;
	Object attr128;
	Object attr129;
	Object attr130;
	Object attr131;
	Object attr132;
	Object attr133;
	Object attr134;
	Object attr135;
	Object attr136;
	Object attr137;
	Object attr138;
	Object attr139;
	Object attr140;
	Object attr141;
	Object attr142;
	/**
	 * attr187 to attr198 mirror the run of cases after the jump from 142.
	 */
	Object attr187;
	Object attr188;
	Object attr189;
	Object attr190;
	Object attr191;
	Object attr192;
	Object attr193;
	Object attr194;
	Object attr195;
	Object attr196;
	Object attr197;
	Object attr198;
	/**
	 * This group from attr240 has no attr262, matching the missing case 262.
	 */
	Object attr240;
	Object attr241;
	Object attr242;
	Object attr243;
	Object attr244;
	Object attr245;
	Object attr246;
	Object attr247;
	Object attr248;
	Object attr249;
	Object attr250;
	Object attr251;
	Object attr252;
	Object attr253;
	Object attr254;
	Object attr255;
	Object attr256;
	Object attr257;
	Object attr258;
	Object attr259;
	Object attr260;
	Object attr261;
	Object attr263;
	Object attr264;
	Object attr265;
	Object attr266;
	Object attr267;
	Object attr268;
	Object attr269;
	Object attr270;
	/**
	 * attr277, attr279 and attr282 to attr287 mirror the scattered ids in that stretch of the
	 * switch.
	 */
	Object attr277;
	Object attr279;
	Object attr282;
	Object attr283;
	Object attr284;
	Object attr285;
	Object attr286;
	Object attr287;
	/**
	 * attr313 stands alone. attr316 to attr319 follow, with no fields for 314 and 315.
	 */
	Object attr313;
	Object attr316;
	Object attr317;
	Object attr318;
	Object attr319;
	Object attr325;
	Object attr326;
	Object attr327;
	Object attr328;
	Object attr329;
	Object attr330;
	Object attr331;
	Object attr332;
	Object attr333;
	Object attr334;
	Object attr335;
	Object attr336;
	Object attr337;
	Object attr338;
	Object attr339;
	Object attr340;
	Object attr341;
	Object attr342;
	Object attr343;
	Object attr344;
	/**
	 * There is no attr390 and no attr413 in this stretch, matching the two missing cases.
	 */
	Object attr378;
	Object attr379;
	Object attr380;
	Object attr381;
	Object attr382;
	Object attr383;
	Object attr384;
	Object attr385;
	Object attr386;
	Object attr387;
	Object attr388;
	Object attr389;
	Object attr391;
	Object attr392;
	Object attr393;
	Object attr394;
	Object attr395;
	Object attr396;
	Object attr397;
	Object attr398;
	Object attr399;
	Object attr400;
	Object attr401;
	Object attr402;
	Object attr403;
	Object attr404;
	Object attr405;
	Object attr406;
	Object attr407;
	Object attr408;
	Object attr409;
	Object attr410;
	Object attr411;
	Object attr412;
	Object attr414;
	Object attr415;
	Object attr416;
	Object attr417;
	Object attr418;
	Object attr419;
	Object attr420;
	Object attr421;
	Object attr422;
	Object attr423;
	/**
	 * attr453 and attr472 are absent, so this stretch has the same two gaps as the switch.
	 */
	Object attr441;
	Object attr442;
	Object attr443;
	Object attr444;
	Object attr445;
	Object attr446;
	Object attr447;
	Object attr448;
	Object attr449;
	Object attr450;
	Object attr451;
	Object attr452;
	Object attr454;
	Object attr455;
	Object attr456;
	Object attr457;
	Object attr458;
	Object attr459;
	Object attr460;
	Object attr461;
	Object attr462;
	Object attr463;
	Object attr464;
	Object attr465;
	Object attr466;
	Object attr467;
	Object attr468;
	Object attr469;
	Object attr470;
	Object attr471;
	Object attr473;
	Object attr474;
	Object attr475;
	Object attr476;
	Object attr477;
	Object attr478;
	Object attr479;
	Object attr480;
	Object attr481;
	Object attr482;
	/**
	 * attr503 to attr539 match the longest unbroken run of cases.
	 */
	Object attr503;
	Object attr504;
	Object attr505;
	Object attr506;
	Object attr507;
	Object attr508;
	Object attr509;
	Object attr510;
	Object attr511;
	Object attr512;
	Object attr513;
	Object attr514;
	Object attr515;
	Object attr516;
	Object attr517;
	Object attr518;
	Object attr519;
	Object attr520;
	Object attr521;
	Object attr522;
	Object attr523;
	Object attr524;
	Object attr525;
	Object attr526;
	Object attr527;
	Object attr528;
	Object attr529;
	Object attr530;
	Object attr531;
	Object attr532;
	Object attr533;
	Object attr534;
	Object attr535;
	Object attr536;
	Object attr537;
	Object attr538;
	Object attr539;
	Object attr574;
	Object attr575;
	Object attr576;
	Object attr577;
	Object attr578;
	Object attr579;
	Object attr580;
	Object attr581;
	Object attr582;
	Object attr583;
	Object attr584;
	Object attr585;
	Object attr586;
	Object attr587;
	/**
	 * attr639 to attr653 and attr700 to attr730 form two blocks, matching the separate runs in the
	 * switch.
	 */
	Object attr639;
	Object attr640;
	Object attr641;
	Object attr642;
	Object attr643;
	Object attr644;
	Object attr645;
	Object attr646;
	Object attr647;
	Object attr648;
	Object attr649;
	Object attr650;
	Object attr651;
	Object attr652;
	Object attr653;
	Object attr700;
	Object attr701;
	Object attr702;
	Object attr703;
	Object attr704;
	Object attr705;
	Object attr706;
	Object attr707;
	Object attr708;
	Object attr709;
	Object attr710;
	Object attr711;
	Object attr712;
	Object attr713;
	Object attr714;
	Object attr715;
	Object attr716;
	Object attr717;
	Object attr718;
	Object attr719;
	Object attr720;
	Object attr721;
	Object attr722;
	Object attr723;
	Object attr724;
	Object attr725;
	Object attr726;
	Object attr727;
	Object attr728;
	Object attr729;
	Object attr730;
	/**
	 * Three short blocks mirror the cases 763 to 767, 771 to 774 and 777 to 780.
	 */
	Object attr763;
	Object attr764;
	Object attr765;
	Object attr766;
	Object attr767;
	Object attr771;
	Object attr772;
	Object attr773;
	Object attr774;
	Object attr777;
	Object attr778;
	Object attr779;
	Object attr780;
	/**
	 * No attr831 exists, matching the split in the cases from 822 to 837.
	 */
	Object attr822;
	Object attr823;
	Object attr824;
	Object attr825;
	Object attr826;
	Object attr827;
	Object attr828;
	Object attr829;
	Object attr830;
	Object attr832;
	Object attr833;
	Object attr834;
	Object attr835;
	Object attr836;
	Object attr837;
	/**
	 * No fields exist for 905 to 908, matching the missing cases there.
	 */
	Object attr889;
	Object attr890;
	Object attr891;
	Object attr892;
	Object attr893;
	Object attr894;
	Object attr895;
	Object attr896;
	Object attr897;
	Object attr898;
	Object attr899;
	Object attr900;
	Object attr901;
	Object attr902;
	Object attr903;
	Object attr904;
	Object attr909;
	Object attr910;
	Object attr911;
	Object attr912;
	Object attr913;
	Object attr914;
	Object attr915;
	Object attr916;
	Object attr917;
	Object attr918;
	Object attr919;
	Object attr920;
	Object attr921;
	Object attr922;
	Object attr923;
	Object attr924;
	Object attr925;
	Object attr926;
	Object attr937;
	Object attr938;
	Object attr944;
	Object attr945;
	Object attr946;
	Object attr947;
	Object attr948;
	Object attr949;
	Object attr950;
	Object attr951;
	Object attr952;
	Object attr953;
	Object attr954;
	Object attr955;
	Object attr956;
	Object attr957;
	Object attr958;
	Object attr959;
	/**
	 * attr1087 is the only field between attr959 and attr1280.
	 */
	Object attr1087;
	Object attr1280;
	Object attr1281;
	Object attr1282;
	Object attr1283;
	Object attr1284;
	Object attr1285;
	Object attr1286;
	Object attr1287;
	Object attr1288;
	Object attr1289;
	Object attr1340;
	Object attr1341;
	Object attr1342;
	Object attr1343;
	/**
	 * The small blocks from here to attr1991 each match one of the separate case groups above
	 * 1000.
	 */
	Object attr1728;
	Object attr1729;
	Object attr1730;
	Object attr1790;
	Object attr1791;
	Object attr1792;
	Object attr1855;
	Object attr1921;
	Object attr1922;
	Object attr1923;
	Object attr1924;
	Object attr1925;
	Object attr1926;
	Object attr1927;
	Object attr1928;
	Object attr1980;
	Object attr1981;
	Object attr1982;
	Object attr1983;
	Object attr1984;
	Object attr1985;
	Object attr1986;
	Object attr1987;
	Object attr1988;
	Object attr1989;
	Object attr1990;
	Object attr1991;
	/**
	 * The fields from attr4096 on skip 4100, 4101, 4105 and 4133 to 4139, matching the cases that
	 * are not there.
	 */
	Object attr4096;
	Object attr4097;
	Object attr4098;
	Object attr4099;
	Object attr4102;
	Object attr4103;
	Object attr4104;
	Object attr4106;
	Object attr4107;
	Object attr4108;
	Object attr4109;
	Object attr4110;
	Object attr4111;
	Object attr4112;
	Object attr4113;
	Object attr4114;
	Object attr4115;
	Object attr4116;
	Object attr4117;
	Object attr4118;
	Object attr4119;
	Object attr4120;
	Object attr4121;
	Object attr4122;
	Object attr4123;
	Object attr4124;
	Object attr4125;
	Object attr4126;
	Object attr4127;
	Object attr4128;
	Object attr4129;
	Object attr4130;
	Object attr4131;
	Object attr4132;
	Object attr4140;
	Object attr4141;
	Object attr4142;
	Object attr4143;
	Object attr4144;
	Object attr4145;
	Object attr4146;
	Object attr4147;
	Object attr4148;
	Object attr4149;
	/**
	 * attr4154 and attr4155 are the last fields, for the highest ids the switch accepts.
	 */
	Object attr4154;
	Object attr4155;
}
