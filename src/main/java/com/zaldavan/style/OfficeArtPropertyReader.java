/*
 * Converts one shape's attribute map into typed entries on a primary and a secondary
 * PropertyTable. readProperties stores the shape and both tables in fields and clears twenty flag
 * words. It then sends each attribute, by its 64-id block, to a handler that writes an int, string
 * or array entry, merges a boolean into that block's flag word, rewrites the value under another
 * id, or logs it and moves on. After the loop, each flag word that has a mark in its high half is
 * written under the last id of its block, and type-100 shapes without 325 get an empty vertex
 * list. The handlers read the fields set at the start of readProperties, so they only work inside
 * that call.
 */
package com.zaldavan.style;

import imaging.ArgbColor;
import imaging.Checks;
import imaging.ConnectorFactory;
import imaging.StringUtils2;
import imaging.Units;

/**
 * Turns an Container's property map into entries on two PropertyWriters. Boolean ids are
 * folded into per-block flag words and written after the loop.
 */
class OfficeArtPropertyReader {

    /**
     * Used for every log message and passed to BlipWriter.storeBlip in the picture cases.
     */
    private DrawingContext2 context;

    OfficeArtPropertyReader(DrawingContext2 context) {
        this.context = context;
    }

    /**
     * Set at the start of each readProperties call and read by all the handleGroup methods in
     * place of parameters. A second call on the same instance replaces them, so one instance
     * handles one shape at a time.
     */
    private Container shape;
    private PropertyTable primaryWriter;
    private PropertyTable secondaryWriter;

    /**
     * Each word collects the boolean ids of one block. mergeFlag puts the bit's mark (bit << 16)
     * in the high half whether the value is true or false. writeIfNonZero uses that mark, not the
     * low bits, to decide whether the word is written.
     */
    private int geometryFlags;
    private int fillFlags;
    private int lineFlags;
    private int shadowFlags;
    private int textFlags;
    private int blipFlags;
    private int groupFlags;
    private int hitFlags;
    private int layoutFlags;
    private int pictureFlags;
    private int protectionFlags;
    private int alignFlags;
    private int mirrorFlags;
    private int cropFlags;
    private int effectFlags;
    private int extraFlags;
    private int visibilityFlags;
    private int connectorFlags;
    private int blockFlags;
    private int ext2Flags;

    /**
     * Works in three phases. It resets the per-call state, dispatches every attribute, then writes
     * the accumulated flag words followed by the default geometry. Entries go straight to the
     * tables while the loop runs, and flag words go in only after every attribute has been seen,
     * because one word gathers bits from many ids.
     */
    void readProperties(Container shape,
            PropertyTable primaryWriter,
            PropertyTable secondaryWriter,
            boolean preserveEffects) throws Exception {
        this.shape = shape;
        this.primaryWriter = primaryWriter;
        this.secondaryWriter = secondaryWriter;
        // The reset is required because the fields outlive the call; without it, bits merged for
        // the previous shape would be written again for this one.
        this.geometryFlags = 0;
        this.fillFlags = 0;
        this.lineFlags = 0;
        this.shadowFlags = 0;
        this.textFlags = 0;
        this.blipFlags = 0;
        this.groupFlags = 0;
        this.hitFlags = 0;
        this.layoutFlags = 0;
        this.pictureFlags = 0;
        this.protectionFlags = 0;
        this.alignFlags = 0;
        this.mirrorFlags = 0;
        this.cropFlags = 0;
        this.effectFlags = 0;
        this.extraFlags = 0;
        this.visibilityFlags = 0;
        this.connectorFlags = 0;
        this.blockFlags = 0;
        this.ext2Flags = 0;
        // With preserveEffects, the bit for 831 is merged as true before any attribute is read.
        // Effect ids 826 to 830 then merge into the same word, and the word carries a high-half
        // mark even if none of them appears.
        if (preserveEffects) {
            this.effectFlags = mergeFlag(this.effectFlags, ShapeAttributeBits.bitForAttribute(831), true);
        }

        // Attributes are visited in the reader's index order. Each value is passed on untyped and
        // cast by the handler for its id. A value of the wrong type throws ClassCastException, and
        // a null for an int or boolean id throws NullPointerException on unboxing; either ends the
        // whole call.
        AttributeReader properties = shape.getAttributes();
        for (int i = 0; i < properties.size(); i++) {
            int key = properties.keyAt(i);
            Object value = properties.valueAt(i);
            // properties are dispatched in groups of 64 ids
            switch (key & ~0x3f) {
                // Blocks with no case, such as 960 to 1023, 1088 to 1279, 1344 to 1727, 1856 to
                // 1919, 2048 to 4095 and anything at or above 4160 or below zero, are only logged.
                default:
                    reportUnknownProperty(key);
                    break;

                case 0:
                    handleGroup0(key, value);
                    break;

                case 64:
                    handleGroup1(key, value);
                    break;

                case 128:
                    handleGroup2(key, value);
                    break;

                case 192:
                    handleGroup3(key, value);
                    break;

                case 256:
                    handleGroup4(key, value);
                    break;

                case 320:
                    handleGroup5(key, value);
                    break;

                case 384:
                    handleGroup6(key, value);
                    break;

                case 448:
                    handleGroup7(key, value);
                    break;

                case 512:
                    handleGroup8(key, value);
                    break;

                case 576:
                    handleGroup9(key, value);
                    break;

                case 640:
                    handleGroup10(key, value);
                    break;

                case 704:
                    handleGroup11(key, value);
                    break;

                case 768:
                    handleGroup12(key, value);
                    break;

                case 832:
                    handleGroup13(key, value);
                    break;

                case 896:
                    handleGroup14(key, value);
                    break;

                case 1024:
                    handleGroup15(key, value);
                    break;

                case 1280:
                    handleGroup16(key, value);
                    break;

                case 1728:
                    handleGroup17(key, value);
                    break;

                case 1792:
                    handleGroup20(key, value);
                    break;

                case 1920:
                    handleGroup21(key, value);
                    break;

                case 1984:
                    handleGroup18(key, value);
                    break;

                case 4096:
                    handleGroup19(key, value);
                    break;
            }
        }

        // Each word goes under the last id of its own block: geometry ids 119 to 127 end up under
        // 127, and line ids 240 to 255 under 255. Keys 319, 447, 511 and 959 are written to both
        // tables, each carrying a different word.
        writeIfNonZero(primaryWriter, 127, this.geometryFlags);
        writeIfNonZero(primaryWriter, 191, this.fillFlags);
        writeIfNonZero(primaryWriter, 255, this.lineFlags);
        writeIfNonZero(primaryWriter, 383, this.shadowFlags);
        writeIfNonZero(primaryWriter, 319, this.textFlags);
        writeIfNonZero(secondaryWriter, 319, this.blipFlags);
        writeIfNonZero(primaryWriter, 447, this.groupFlags);
        writeIfNonZero(secondaryWriter, 447, this.hitFlags);
        writeIfNonZero(primaryWriter, 511, this.layoutFlags);
        writeIfNonZero(secondaryWriter, 511, this.pictureFlags);
        writeIfNonZero(primaryWriter, 575, this.protectionFlags);
        writeIfNonZero(primaryWriter, 639, this.alignFlags);
        writeIfNonZero(primaryWriter, 703, this.mirrorFlags);
        writeIfNonZero(primaryWriter, 767, this.cropFlags);
        writeIfNonZero(primaryWriter, 831, this.effectFlags);
        writeIfNonZero(primaryWriter, 895, this.extraFlags);
        writeIfNonZero(primaryWriter, 959, this.visibilityFlags);
        writeIfNonZero(secondaryWriter, 959, this.connectorFlags);
        writeIfNonZero(secondaryWriter, 1343, this.blockFlags);
        writeIfNonZero(primaryWriter, 1983, this.ext2Flags);

        // Runs after the flag words. It checks the shape's own attributes for 325, not what the
        // loop wrote.
        writeDefaultGeometry(shape, primaryWriter);
    }

    /**
     * Only id 4 is written; every other id from 0 to 63 is logged as unknown.
     */
    private void handleGroup0(int key, Object value) {
        switch (key) {
            case 4:
                this.primaryWriter.addIntProperty(key, (int) value);
                break;

            default:
                reportUnknownProperty(key);
                break;
        }
    }

    /**
     * All nine ids from 119 to 127 fold into one geometry word. A single 122 set to false is
     * enough to give the word a mark, so it is written under 127.
     */
    private void handleGroup1(int key, Object value) {
        switch (key) {
            case 119:
            case 120:
            case 121:
            case 122:
            case 123:
            case 124:
            case 125:
            case 126:
            case 127:
                this.geometryFlags = mergeFlag(this.geometryFlags, ShapeAttributeBits.bitForAttribute(key), (boolean) value);
                break;

            default:
                reportUnknownProperty(key);
                break;
        }
    }

    /**
     * Ids 128 to 141 become primary ints, and ids 187 to 191 build the fill word written under
     * 191. Ids 143 to 186 are logged as unknown.
     */
    private void handleGroup2(int key, Object value) {
        switch (key) {
            case 128:
            case 129:
            case 130:
            case 131:
            case 132:
            case 134:
            case 138:
                this.primaryWriter.addIntProperty(key, (int) value);
                break;

            case 133:
                this.primaryWriter.addIntProperty(key, (int) value);
                break;

            case 135:
                this.primaryWriter.addIntProperty(key, (int) value);
                break;

            case 136:
                this.primaryWriter.addIntProperty(key, (int) value);
                break;

            case 137:
                this.primaryWriter.addIntProperty(key, (int) value);
                break;

            case 139:
            case 140:
            case 141:
                this.primaryWriter.addIntProperty(key, (int) value);
                break;

            // 142 is consumed with no entry and no log message.
            case 142:
                break;

            case 187:
            case 188:
            case 189:
            case 190:
            case 191:
                this.fillFlags = mergeFlag(this.fillFlags, ShapeAttributeBits.bitForAttribute(key), (boolean) value);
                break;

            default:
                reportUnknownProperty(key);
                break;
        }
    }

    /**
     * Strings 192, 193 and 197 are written as given, with no text check, unlike the string ids of
     * the 896 block. Ids 198 to 239 are logged as unknown.
     */
    private void handleGroup3(int key, Object value) {
        switch (key) {
            case 192:
            case 193:
            case 197:
                this.primaryWriter.addStringProperty(key, (String) value);
                break;

            case 194:
                this.primaryWriter.addIntProperty(key, (int) value);
                break;

            case 195:
            case 196:
                this.primaryWriter.addIntProperty(key, (int) value);
                break;
            // All sixteen ids from 240 to 255 share the line word written under 255.
            case 240:
            case 241:
            case 242:
            case 243:
            case 244:
            case 245:
            case 246:
            case 247:
            case 248:
            case 249:
            case 250:
            case 251:
            case 252:
            case 253:
            case 254:
            case 255:
                this.lineFlags = mergeFlag(this.lineFlags, ShapeAttributeBits.bitForAttribute(key), (boolean) value);
                break;

            default:
                reportUnknownProperty(key);
                break;
        }
    }

    /**
     * Writes the 256 to 319 block. Ids 271 to 281, 284, 286 to 312, 314 and 315 are logged as
     * unknown.
     */
    private void handleGroup4(int key, Object value) {
        switch (key) {
            case 256:
            case 257:
            case 258:
            case 259:
                this.primaryWriter.addIntProperty(key, (int) value);
                break;

            // These two values go back onto the shape through setProperty rather than into either
            // table. The primary entries 260 and 261 come instead from the 4102 to 4104 cases.
            case 260:
            case 261:
                this.shape.setProperty(key, value);
                break;

            case 263:
                // ArgbColor values are packed into a single int by ColorPalette.packArgb before
                // being stored; the same packing is used by every color id in this reader.
                primaryWriter.addIntProperty(key, ColorPalette.packArgb((ArgbColor) value));
                break;

            case 264:
            case 265:
            case 266:
                this.primaryWriter.addIntProperty(key, (int) value);
                break;

            case 267:
                this.primaryWriter.addIntProperty(key, (int) value);
                break;

            case 268:
            case 269:
            case 270:
                this.primaryWriter.addIntProperty(key, (int) value);
                break;

            case 282:
            case 283:
            case 285:
                secondaryWriter.addIntProperty(key, (int) value);
                break;

            // Bit 313 goes into the blip word, which is written to the secondary table under 319.
            // Ids 316 to 319 fill the text word, which goes to the primary table under the same
            // key 319.
            case 313:
                this.blipFlags = mergeFlag(this.blipFlags, ShapeAttributeBits.bitForAttribute(key), (boolean) value);
                break;

            case 316:
            case 317:
            case 318:
            case 319:
                this.textFlags = mergeFlag(
                        this.textFlags,
                        ShapeAttributeBits.bitForAttribute(key),
                        (boolean) value);
                break;

            default:
                reportUnknownProperty(key);
                break;
        }
    }

    /**
     * Array-valued ids are wrapped in an EntryTable2 keyed by the id, and each id expects its own
     * element type. Ids 320 to 323 have no case here and are logged if present; their entries come
     * from 4125 to 4128.
     */
    private void handleGroup5(int key, Object value) throws Exception {
        switch (key) {
            case 325: {
                // 324 is set to 4 only alongside an explicit 325 list, just before it. The empty
                // list added by writeDefaultGeometry gets no 324, and 324 sent as its own
                // attribute is logged as unknown.
                this.primaryWriter.addIntProperty(324, 0x4);
                EntryTable2 array = new EntryTable2(key, (Point2[]) value);
                this.primaryWriter.addProperty(array);
                break;
            }

            case 326: {
                EntryTable2 array = new EntryTable2(key, (PathCommand[]) value);
                this.primaryWriter.addProperty(array);
                break;
            }

            case 327:
            case 328:
            case 329:
            case 330:
            case 331:
            case 332:
            case 333:
            case 334:
            case 335:
            case 336:
                this.primaryWriter.addIntProperty(key, (int) value);
                break;

            case 337: {
                EntryTable2 array = new EntryTable2(key, (Point2[]) value);
                this.primaryWriter.addProperty(array);
                break;
            }

            case 338: {
                EntryTable2 array = new EntryTable2(key, (int[]) value);
                this.primaryWriter.addProperty(array);
                break;
            }

            case 339:
            case 340:
                this.primaryWriter.addIntProperty(key, (int) value);
                break;

            case 341: {
                EntryTable2 array = new EntryTable2(key, (HandleSpec[]) value);
                this.primaryWriter.addProperty(array);
                break;
            }

            // 342 and 343 take LayoutFlags and Bounds arrays; a value of any other array type
            // fails the cast.
            case 342: {
                EntryTable2 array = new EntryTable2(key, (LayoutFlags[]) value);
                this.primaryWriter.addProperty(array);
                break;
            }

            case 343: {
                EntryTable2 array = new EntryTable2(key, (Bounds[]) value);
                this.primaryWriter.addProperty(array);
                break;
            }

            case 344:
                this.primaryWriter.addIntProperty(key, (int) value);
                break;

            // The six shadow ids fold into the shadow word written under 383. Ids 345 to 377 are
            // logged.
            case 378:
            case 379:
            case 380:
            case 381:
            case 382:
            case 383:
                this.shadowFlags = mergeFlag(this.shadowFlags, ShapeAttributeBits.bitForAttribute(key), (boolean) value);
                break;

            default:
                reportUnknownProperty(key);
                break;
        }
    }

    /**
     * Ids 385 and 387 are colors and the rest are ints or one string (391). 390 has no case and is
     * written by 4111 instead. Ids 406, 413 and 424 to 440 are logged.
     */
    private void handleGroup6(int key, Object value) throws Exception {
        switch (key) {
            case 384:
                primaryWriter.addIntProperty(key, (int) value);
                break;

            case 385:
            case 387:
                primaryWriter.addIntProperty(key, ColorPalette.packArgb((ArgbColor) value));
                break;

            case 386:
            case 388:
            case 389:
                primaryWriter.addIntProperty(key, (int) value);
                break;

            case 391:
                this.primaryWriter.addStringProperty(key, (String) value);
                break;

            case 392:
                primaryWriter.addIntProperty(key, (int) value);
                break;

            case 393:
            case 394:
            case 395:
            case 396:
            case 397:
            case 398:
            case 399:
            case 400:
            case 401:
            case 402:
            case 403:
            case 404:
                primaryWriter.addIntProperty(key, (int) value);
                break;

            case 405:
                primaryWriter.addIntProperty(key, (int) value);
                break;

            // 407 takes a LabeledValue array stored as one EntryTable2 entry.
            case 407: {
                EntryTable2 array = new EntryTable2(key, (LabeledValue[]) value);
                this.primaryWriter.addProperty(array);
                break;
            }

            case 408:
            case 409:
            case 410:
            case 411:
                primaryWriter.addIntProperty(key, (int) value);
                break;
            case 412:
                primaryWriter.addIntProperty(key, (int) value);
                break;
            case 414:
            case 415:
            case 416:
            case 418:
            case 419:
            case 420:
            case 421:
            case 422:
            case 423:
                secondaryWriter.addIntProperty(key, (int) value);
                break;
            // 417 is consumed silently, while its neighbours 414 to 423 go to the secondary table.
            case 417:
                break;

            // 441 and 442 go into the hit word, written to the secondary table under 447. Ids 443
            // to 447 go into the group word, written to the primary table under the same key.
            case 441:
            case 442:
                this.hitFlags = mergeFlag(this.hitFlags, ShapeAttributeBits.bitForAttribute(key), (boolean) value);
                break;

            case 443:
            case 444:
            case 445:
            case 446:
            case 447:
                this.groupFlags = mergeFlag(this.groupFlags, ShapeAttributeBits.bitForAttribute(key), (boolean) value);
                break;

            default:
                reportUnknownProperty(key);
                break;
        }
    }

    /**
     * 448 and 450 are colors. 453 has no case because 4110 writes it. Ids 463, 472, 480 and 483 to
     * 502 are logged.
     */
    private void handleGroup7(int key, Object value) {
        switch (key) {
            case 448:
            case 450:
                primaryWriter.addIntProperty(key, ColorPalette.packArgb((ArgbColor) value));
                break;

            case 449:
            case 451:
                primaryWriter.addIntProperty(key, (int) value);
                break;

            case 452:
                primaryWriter.addIntProperty(key, (int) value);
                break;

            case 454:
                primaryWriter.addStringProperty(key, (String) value);
                break;

            case 455:
            case 456:
            case 457:
                primaryWriter.addIntProperty(key, (int) value);
                break;

            case 458:
                primaryWriter.addIntProperty(key, (int) value);
                break;

            case 459:
                primaryWriter.addIntProperty(key, (int) value);
                break;

            case 460:
                primaryWriter.addIntProperty(key, (int) value);
                break;

            case 461:
                primaryWriter.addIntProperty(key, (int) value);
                break;

            case 462:
                primaryWriter.addIntProperty(key, (int) value);
                break;

            case 464:
            case 465:
                primaryWriter.addIntProperty(key, (int) value);
                break;

            case 466:
            case 468:
                primaryWriter.addIntProperty(key, (int) value);
                break;

            case 467:
            case 469:
                primaryWriter.addIntProperty(key, (int) value);
                break;

            case 470:
                primaryWriter.addIntProperty(key, (int) value);
                break;

            case 471:
                primaryWriter.addIntProperty(key, (int) value);
                break;

            // Ids 473 to 482, except 480, go to the secondary table.
            case 473:
            case 474:
            case 475:
            case 476:
            case 477:
            case 478:
            case 479:
            case 481:
            case 482:
                secondaryWriter.addIntProperty(key, (int) value);
                break;

            // 503 and 504 build the picture word, written to the secondary table under 511. Ids
            // 505 to 511 build the layout word, written to the primary table under 511.
            case 503:
            case 504:
                this.pictureFlags = mergeFlag(
                        this.pictureFlags,
                        ShapeAttributeBits.bitForAttribute(key),
                        (boolean) value);
                break;

            case 505:
            case 506:
            case 507:
            case 508:
            case 509:
            case 510:
            case 511:
                this.layoutFlags = mergeFlag(
                        this.layoutFlags,
                        ShapeAttributeBits.bitForAttribute(key),
                        (boolean) value);
                break;

            default:
                reportUnknownProperty(key);
                break;
        }
    }

    /**
     * 513 and 514 are packed colors and ids 515 to 529 are plain ints. Ids 530 to 539, except 533
     * and 537, go to the secondary table.
     */
    private void handleGroup8(int key, Object value) {
        switch (key) {
            case 512:
                this.primaryWriter.addIntProperty(key, (int) value);
                break;

            case 513:
            case 514:
                this.primaryWriter.addIntProperty(key, ColorPalette.packArgb((ArgbColor) value));
                break;

            case 515:
            case 516:
            case 517:
            case 518:
            case 519:
            case 520:
            case 521:
            case 522:
            case 523:
            case 524:
            case 525:
            case 526:
            case 527:
            case 528:
            case 529:
                this.primaryWriter.addIntProperty(key, (int) value);
                break;

            case 530:
            case 531:
            case 532:
            case 534:
            case 535:
            case 536:
            case 538:
            case 539:
                secondaryWriter.addIntProperty(key, (int) value);
                break;

            // 574 and 575 form the protection word under 575; ids 540 to 573 are logged.
            case 574:
            case 575:
                this.protectionFlags = mergeFlag(this.protectionFlags, ShapeAttributeBits.bitForAttribute(key), (boolean) value);
                break;

            default:
                reportUnknownProperty(key);
                break;
        }
    }

    /**
     * Ids 576 to 587 are primary ints. 639 is the only boolean and alone forms the align word
     * under 639; ids 588 to 638 are logged.
     */
    private void handleGroup9(int key, Object value) {
        switch (key) {
            case 576:
                this.primaryWriter.addIntProperty(key, (int) value);
                break;
            case 577:
            case 578:
            case 579:
            case 580:
            case 581:
            case 582:
            case 583:
            case 584:
            case 585:
            case 586:
            case 587:
                this.primaryWriter.addIntProperty(key, (int) value);
                break;
            case 639:
                this.alignFlags = mergeFlag(this.alignFlags, ShapeAttributeBits.bitForAttribute(key), (boolean) value);
                break;
            default:
                reportUnknownProperty(key);
                break;
        }
    }

    /**
     * 647 is a packed color, and ids 649 to 653, except 652, go to the secondary table. Ids 700 to
     * 703 form the mirror word under 703; ids 654 to 699 are logged.
     */
    private void handleGroup10(int key, Object value) {
        switch (key) {
            case 640:
            case 641:
            case 642:
            case 643:
            case 644:
            case 645:
                primaryWriter.addIntProperty(key, (int) value);
                break;
            case 646:
                primaryWriter.addIntProperty(key, (int) value);
                break;
            case 647:
                primaryWriter.addIntProperty(key, ColorPalette.packArgb((ArgbColor) value));
                break;
            case 648:
                primaryWriter.addIntProperty(key, (int) value);
                break;
            case 649:
            case 650:
            case 651:
            case 653:
                secondaryWriter.addIntProperty(key, (int) value);
                break;
            case 700:
            case 701:
            case 702:
            case 703:
                this.mirrorFlags = mergeFlag(this.mirrorFlags,
                        ShapeAttributeBits.bitForAttribute(key), (boolean) value);
                break;

            default:
                reportUnknownProperty(key);
                break;
        }
    }

    /**
     * All ids from 704 to 730 are written as primary ints; 713 has its own case but the same
     * write. Ids 763 to 767 form the crop word under 767.
     */
    private void handleGroup11(int key, Object value) {
        switch (key) {
            case 704:
            case 705:
            case 706:
            case 707:
            case 708:
            case 709:
            case 710:
            case 711:
            case 712:
            case 714:
            case 715:
            case 716:
            case 717:
            case 718:
            case 719:
            case 720:
            case 721:
            case 722:
            case 723:
            case 724:
            case 725:
            case 726:
            case 727:
            case 728:
            case 729:
            case 730:
                primaryWriter.addIntProperty(key, (int) value);
                break;
            case 713:
                primaryWriter.addIntProperty(key, (int) value);
                break;
            case 763:
            case 764:
            case 765:
            case 766:
            case 767:
                this.cropFlags = mergeFlag(this.cropFlags, ShapeAttributeBits.bitForAttribute(key), (boolean) value);
                break;
            default:
                reportUnknownProperty(key);
                break;
        }
    }

    /**
     * Ids 768 to 770, 775, 776, 781 to 825, 829 and 831 itself are logged. The effect word's own
     * key 831 only gets a bit through preserveEffects.
     */
    private void handleGroup12(int key, Object value) {
        switch (key) {
            case 771:
                primaryWriter.addIntProperty(key, (int) value);
                break;
            case 772:
            case 773:
            case 774:
                primaryWriter.addIntProperty(key, (int) value);
                break;
            case 777:
                secondaryWriter.addIntProperty(key, (int) value);
                break;
            case 778:
                secondaryWriter.addIntProperty(key, (int) value);
                break;
            case 779:
                secondaryWriter.addIntProperty(key, (int) value);
                break;
            // 780 carries raw bytes, stored as a ByteArrayRecord with the fixed id 780.
            case 780:
                primaryWriter.addProperty(new ByteArrayRecord(780, (byte[]) value));
                break;
            case 826:
            case 827:
            case 828:
            case 830:
                this.effectFlags = mergeFlag(this.effectFlags, ShapeAttributeBits.bitForAttribute(key), (boolean) value);
                break;

            default:
                reportUnknownProperty(key);
                break;
        }
    }

    /**
     * Ids 832 to 837 are primary ints and ids 889 to 895 form the extra word under 895; everything
     * between is logged.
     */
    private void handleGroup13(int key, Object value) {
        switch (key) {
            case 832:
                primaryWriter.addIntProperty(key, (int) value);
                break;
            case 833:
            case 836:
            case 837:
                primaryWriter.addIntProperty(key, (int) value);
                break;
            case 834:
                primaryWriter.addIntProperty(key, (int) value);
                break;
            case 835:
                primaryWriter.addIntProperty(key, (int) value);
                break;
            case 889:
            case 890:
            case 891:
            case 892:
            case 893:
            case 894:
            case 895:
                this.extraFlags = mergeFlag(this.extraFlags, ShapeAttributeBits.bitForAttribute(key), (boolean) value);
                break;

            default:
                reportUnknownProperty(key);
                break;
        }
    }

    /**
     * Handles the 896 to 959 block. String ids are written only when Checks.hasText accepts them,
     * connector and visibility booleans build two words that both go under 959, and several ids
     * are either consumed or derived from the shape.
     */
    private void handleGroup14(int key, Object value) throws Exception {
        switch (key) {
            // Strings rejected by Checks.hasText are dropped without a log message.
            case 896:
            case 897:
            case 909: {
                String strValue = (String) value;
                if (Checks.hasText(strValue)) {
                    primaryWriter.addStringProperty(key, strValue);
                }
                break;
            }

            // The attribute value is ignored. The record is built from the shape's hyperlink
            // getters, and only when getHyperlink passes Checks.hasText.
            case 898:
                if (Checks.hasText(this.shape.getHyperlink())) {
                    HyperlinkRecord2 blipRef = new HyperlinkRecord2(
                            key,
                            this.shape.getHyperlinkAddress(),
                            this.shape.getHyperlinkSubAddress(),
                            this.shape.getHyperlinkTarget());
                    primaryWriter.addProperty(blipRef);
                }
                break;

            case 899: {
                EntryTable2 array = new EntryTable2(key, (Point2[]) value);
                this.primaryWriter.addProperty(array);
                break;
            }

            case 900:
            case 901:
            case 902:
            case 903:
                primaryWriter.addIntProperty(key, (int) value);
                break;

            // These three ids follow the same text check as 896, 897 and 909, but go to the
            // secondary table.
            case 910:
            case 919:
            case 922: {
                String strValue = (String) value;
                if (Checks.hasText(strValue)) {
                    secondaryWriter.addStringProperty(key, strValue);
                }
                break;
            }

            case 911:
                secondaryWriter.addIntProperty(key, (int) value);
                break;
            case 912:
                secondaryWriter.addIntProperty(key, (int) value);
                break;

            // -1 is written as 1 and every other value is kept; for example, -1 gives 1 and 0
            // stays 0.
            case 913: {
                int int32Value = (int) value;
                if (int32Value == -1) {
                    int32Value = 1;
                }
                secondaryWriter.addIntProperty(key, int32Value);
                break;
            }

            case 914:
                secondaryWriter.addIntProperty(key, (int) value);
                break;
            case 915:
                secondaryWriter.addIntProperty(key, (int) value);
                break;
            case 916:
                secondaryWriter.addIntProperty(key, (int) value);
                break;
            case 920:
                secondaryWriter.addIntProperty(key, (int) value);
                break;

            // 923 to 926 are consumed as direct attributes; their entries come from 4106 to 4109
            // through writeBytesIfPresent.
            case 923:
            case 924:
            case 925:
            case 926:
                break;

            case 944:
            case 945:
            case 946:
            case 947:
            case 950:
            case 951:
            case 952:
                // Ids 944 to 952 share the connector word, written to the secondary table under
                // 959.
                this.connectorFlags = mergeFlag(
                        this.connectorFlags,
                        ShapeAttributeBits.bitForAttribute(key),
                        (boolean) value);
                break;
            case 948: {
                boolean enabled = (boolean) value;
                this.connectorFlags = mergeFlag(this.connectorFlags, ShapeAttributeBits.bitForAttribute(key), enabled);
                if (enabled) {
                    // Only an enabled 948 writes a size: the height goes under 917 and the width
                    // under 918, both in twips (Units.toTwips). A false 948 still marks the connector
                    // word but writes no size. 917 and 918 have no case of their own, so this is
                    // their only source.
                    secondaryWriter.addIntProperty(917, Units.toTwips(this.shape.getHeight()));
                    secondaryWriter.addIntProperty(918, Units.toTwips(this.shape.getWidth()));
                }
                break;
            }

            case 953:
            case 955:
            case 956:
            case 957:
            case 958:
            case 959:
                // Ids 953 to 959 share the visibility word, written to the primary table under
                // 959.
                this.visibilityFlags = mergeFlag(this.visibilityFlags,
                        ShapeAttributeBits.bitForAttribute(key), (boolean) value);
                break;
            case 954:
                // For a shape in a header, 954 is dropped entirely, leaving neither bit nor mark.
                // If it was the only visibility id, the 959 word is not written at all.
                if (!this.shape.isInHeader()) {
                    this.visibilityFlags = mergeFlag(
                            this.visibilityFlags,
                            ShapeAttributeBits.bitForAttribute(key),
                            (boolean) value);
                }
                break;
            default:
                reportUnknownProperty(key);
                break;
        }
    }

    /**
     * Only 1087 is kept in the 1024 to 1087 block; everything else is logged.
     */
    private void handleGroup15(int key, Object value) {
        switch (key) {
            case 1087:
                secondaryWriter.addIntProperty(key, (int) value);
                break;
            default:
                reportUnknownProperty(key);
                break;
        }
    }

    private void handleGroup16(int key, Object value) throws Exception {
        switch (key) {
            case 1280: {
                int int32Value = (int) value;

                // -1 means no entry at all. For example, a value of -1 writes nothing, and 7
                // writes 7.
                if (int32Value != -1) {
                    secondaryWriter.addIntProperty(key, int32Value);
                }
                break;
            }
            case 1281:
                secondaryWriter.addIntProperty(key, (int) value);
                break;
            // 1284 takes a ShapeRelation array and 1288 an int array, both stored in the secondary
            // table.
            case 1284: {
                EntryTable2 array = new EntryTable2(key, (ShapeRelation[]) value);
                this.secondaryWriter.addProperty(array);
                break;
            }
            case 1285:
            case 1286:
            case 1287:
                secondaryWriter.addIntProperty(key, (int) value);
                break;
            case 1288: {
                EntryTable2 array = new EntryTable2(key, (int[]) value);
                this.secondaryWriter.addProperty(array);
                break;
            }
            case 1289:
                secondaryWriter.addIntProperty(key, (int) value);
                break;
            // Ids 1340 to 1342 build the block word under 1343 in the secondary table. Case 4097
            // can also add bit 1 to the same word.
            case 1340:
            case 1341:
            case 1342:
                this.blockFlags = mergeFlag(this.blockFlags,
                        ShapeAttributeBits.bitForAttribute(key), (boolean) value);
                break;

            default:
                reportUnknownProperty(key);
                break;
        }
    }

    /**
     * 1791 is the only id handled in the 1728 to 1791 block.
     */
    private void handleGroup17(int key, Object value) {
        switch (key) {
            case 1791:
                secondaryWriter.addIntProperty(key, (int) value);
                break;
            default:
                reportUnknownProperty(key);
                break;
        }
    }

    /**
     * Block 1984 to 2047: ids 1984 to 1989 are secondary ints, and the rest are logged.
     */
    private void handleGroup18(int key, Object value) {
        switch (key) {
            case 0x07C0:
            case 0x07C1:
            case 0x07C2:
            case 0x07C3:
            case 0x07C4:
            case 0x07C5:
                secondaryWriter.addIntProperty(key, (int) value);
                break;
            default:
                reportUnknownProperty(key);
                break;
        }
    }

    /**
     * No id in the 4096 block is written under its own number. Each one is consumed, merged into
     * the block word, or turned into an entry under another id such as 260, 261, 262, 390, 453,
     * 923 to 926 or 320 to 323.
     */
    private void handleGroup19(int key, Object value) throws Exception {
        switch (key) {
            case 1984:
            case 1985:
            case 1986:
            case 1987:
            case 1988:
            case 1989:
            case 4096:
            case 4098:
            case 4099:
            case 4112:
            case 4113:
            case 4114:
            case 4115:
            case 4116:
            case 4117:
            case 4118:
            case 4119:
            case 4120:
            case 4121:
            case 4122:
            case 4124:
            case 4129:
            case 4130:
            case 4131:
            case 4132:
            case 4140:
            case 4141:
            case 4142:
            case 4143:
            case 4144:
            case 4145:
            case 4146:
            case 4154:
            case 4155:
            case 4156:
                // These ids are consumed with no entry. 4121 and 4122 among them are read directly
                // by the 4110 and 4111 cases.
                break;

            // The value is ignored. An inline shape merges flag 1, which adds the mark 0x00010000
            // to the block word and so forces the 1343 entry to be written.
            case 4097:
                if (this.shape.isInline()) {
                    this.blockFlags = mergeFlag(this.blockFlags, 1, true);
                }
                break;

            case 4102: {
                // Stores the picture bytes with the fixed index 255 and the shape's header flag,
                // then writes the id returned by storeBlip under 260.
                int blipId = BlipWriter.storeBlip((byte[]) value, this.shape.isInHeader(), 255, this.context);
                primaryWriter.addIntProperty(260, blipId);
                break;
            }

            case 4103:
                // Thanks to the short-circuit &&, the cast to Block only runs when the text passes
                // Checks.hasText. A shape whose image data has a source name gets no 261 from this
                // id.
                if (Checks.hasText((String) value)
                        && !((Block) this.shape).getImageData().hasSourceName()) {
                    primaryWriter.addStringProperty(261, (String) value);
                }
                break;

            // Writes 261 with the text and 262 with the computed word, and writes nothing at all
            // when the text fails Checks.hasText.
            case 4104: {
                String strValue = (String) value;
                if (Checks.hasText(strValue)) {
                    primaryWriter.addStringProperty(261, strValue);
                    // Bit 2 is always set. 8 is added for link-to-file and 4 for do-not-save, so a
                    // linked, unsaved picture gives 2 | 8 | 4 = 14. The cast to ShapeContext fails
                    // for any other Container.
                    int blipFlagsValue = 2;
                    Block shapeContext = (Block) this.shape;
                    if (shapeContext.getImageData().hasSourceName()) {
                        blipFlagsValue |= 8;
                    }
                    if (shapeContext.getImageData().isRemoteOnly()) {
                        blipFlagsValue |= 4;
                    }
                    primaryWriter.addIntProperty(262, blipFlagsValue);
                }
                break;
            }

            // Each of 4106 to 4109 maps to one of 923 to 926 in the secondary table, and is
            // written only when its LineFormat2 differs from the default.
            case 4106:
                writeBytesIfPresent(secondaryWriter, 923, (LineFormat2) value);
                break;
            case 4107:
                writeBytesIfPresent(secondaryWriter, 924, (LineFormat2) value);
                break;
            case 4108:
                writeBytesIfPresent(secondaryWriter, 925, (LineFormat2) value);
                break;
            case 4109:
                writeBytesIfPresent(secondaryWriter, 926, (LineFormat2) value);
                break;

            case 4110: {
                // Needs attribute 4121 to hold an Integer. If get returns null because 4121 is
                // absent, the unboxing throws NullPointerException and the call ends.
                int blipIndex = (Integer) this.shape.getAttributes().get(4121);
                int blipId = BlipWriter.storeBlip((byte[]) value, this.shape.isInHeader(), blipIndex, this.context);
                primaryWriter.addIntProperty(453, blipId);
                break;
            }

            case 4111: {
                // Same as 4110, but uses index 4122 and writes the stored id under 390.
                int blipIndex = (Integer) this.shape.getAttributes().get(4122);
                int blipId = BlipWriter.storeBlip((byte[]) value, this.shape.isInHeader(), blipIndex, this.context);
                primaryWriter.addIntProperty(390, blipId);
                break;
            }

            case 4125:
                // Ids 4125 to 4128 give 320 to 323, and only for shapes without custom geometry;
                // otherwise the value is dropped.
                if (!this.shape.hasCustomGeometry()) {
                    primaryWriter.addIntProperty(320, (int) value);
                }
                break;
            case 4126:
                if (!this.shape.hasCustomGeometry()) {
                    primaryWriter.addIntProperty(321, (int) value);
                }
                break;
            case 4127:
                if (!this.shape.hasCustomGeometry()) {
                    // The value is an offset from the shape's origin. For example, origin X 100
                    // and value 50 give 322 = 150; 4128 does the same with origin Y for 323.
                    primaryWriter.addIntProperty(322, this.shape.getOriginX() + (int) value);
                }
                break;
            case 4128:
                if (!this.shape.hasCustomGeometry()) {
                    primaryWriter.addIntProperty(323, this.shape.getOriginY() + (int) value);
                }
                break;

            default:
                reportUnknownProperty(key);
                break;
        }
    }

    private void handleGroup20(int key, Object value) {
        switch (key) {
            case 1792: {
                // Writes the UidBlip, then the word for 1855: 589825 is 0x00090001, and an ink
                // annotation adds 8, giving 0x00090009 (589833).
                primaryWriter.addProperty(new UidBlip(1792, (byte[]) value));
                int bitField = 589825;
                if (this.shape.isInkAnnotation()) {
                    bitField |= 8;
                }
                primaryWriter.addIntProperty(1855, bitField);
                break;
            }

            // 1855 sent as its own attribute is consumed, so the only 1855 entry is the one
            // computed in the 1792 case.
            case 1855:
                break;

            default:
                // Ids in this block other than 1792 and 1855 go straight to context.log with an
                // "Unsupported" message instead of through reportUnknownProperty.
                this.context.log(StringUtils2.format("Unsupported OfficeArt property 0x{0:x4}, ignored.", new Object[]{Integer.valueOf(key)}));
                break;
        }
    }

    private void handleGroup21(int key, Object value) {
        switch (key) {
            case 1921:
            case 1922:
            case 1923:
            case 1924:
            case 1925:
            case 1926:
            case 1927:
            case 1928:
                // Ids 1921 to 1928 are written with no text check, so empty strings are kept.
                primaryWriter.addStringProperty(key, (String) value);
                break;
            case 1980:
            case 1981:
            case 1982:
            case 1983:
                // Ids 1980 to 1983 form the ext2 word under 1983; 1920 and 1929 to 1979 are logged
                // as unsupported.
                this.ext2Flags = mergeFlag(this.ext2Flags, ShapeAttributeBits.bitForAttribute(key), (boolean) value);
                break;
            default:
                this.context.log(StringUtils2.format("Unsupported OfficeArt property 0x{0:x4}, ignored.", new Object[]{Integer.valueOf(key)}));
                break;
        }
    }

    // shapes of type 100 without a 325 property get an empty segment list
    private static void writeDefaultGeometry(Container shape,
                                             PropertyTable writer) throws Exception {
        // Because this runs after the loop, an explicit 325 from handleGroup5 always wins. Any
        // other shape type gets nothing here.
        if (shape.getShapeType() == 100 && !shape.getAttributes().containsKey(325)) {
            writer.addProperty(
                    new EntryTable2(325, new Point2[0]));
        }
    }

    /**
     * Compares the whole format with LineFormat2.DEFAULT by content. Only when they differ does it
     * write the packed fill color as an int under writerId. A null value throws
     * NullPointerException.
     */
    private static void writeBytesIfPresent(PropertyTable writer,
                                            int writerId,
                                            LineFormat2 value) throws Exception {
        if (!value.equalsContent(LineFormat2.DEFAULT))
            writer.addIntProperty(writerId, ColorPalette.packArgb(value.getFill()));
    }

    // writes the flag set only if at least one flag was specified (high word)
    private static void writeIfNonZero(PropertyTable writer, int key, int value) {
        // Only the mark half is tested. For example, 0x00000004 (a low bit with no mark) is not
        // written, while 0x00040000 is written even though its low half is zero, which keeps a
        // flag that was explicitly set to false.
        if ((long) (value & 0xFFFF0000) != 0)
            writer.addIntProperty(key, value);
    }

    // sets or clears the bit in the low word and marks it as specified in the high word
    private static int mergeFlag(int value, int flag, boolean enabled) {
        // The mark flag << 16 is added whatever enabled is. For example, flag 0x4 always adds
        // 0x00040000, which lets writeIfNonZero tell a cleared flag from one that was never given.
        return ConnectorFactory.setBits(value, flag, enabled) | (flag << 16);
    }

    /**
     * Nothing is written for the key and processing continues with the next attribute.
     */
    private void reportUnknownProperty(int key) {
        this.log("Unknown OfficeArt property found 0x{0:x4}, ignored.", new Object[]{Integer.valueOf(key)});
    }

    /**
     * All diagnostics go through this helper or context.log directly; none of them throws or stops
     * the loop.
     */
    private void log(String message, Object... args) {
        this.context.log(StringUtils2.format(message, args));
    }
}
