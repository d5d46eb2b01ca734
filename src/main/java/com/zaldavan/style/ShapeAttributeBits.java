/*
 * Each case returns a one-bit mask. The ids come in runs that end one below a multiple of 64 (127,
 * 191, 255, and so on), and the mask is 1 shifted left by the distance from the run's last id. Ids
 * with no case throw.
 */
package com.zaldavan.style;

// Returns the bit of a boolean shape attribute within the flags of its group.
class ShapeAttributeBits {
    /**
     * Example: 124 is three below 127, so it gets 1 << 3 = 8; 119 is eight below, giving 256.
     */
    static int bitForAttribute(final int attrName) {
        switch (attrName) {
            // Run 119 to 127 covers the nine low bits, from 256 down to 1.
            case 119:	return 256;
            case 120:	return 128;
            case 121:	return 64;
            case 122:	return 32;
            case 123:	return 16;
            case 124:	return 8;
            case 125:	return 4;
            case 126:	return 2;
            case 127:	return 1;

            // Run 187 to 191 covers bits 16 down to 1.
            case 187:	return 16;
            case 188:	return 8;
            case 189:	return 4;
            case 190:	return 2;
            case 191:	return 1;

            // The longest run, sixteen ids from 240 to 255, covers all of the low 16 bits, from
            // 32768 down to 1.
            case 240:	return 32768;
            case 241:	return 16384;
            case 242:	return 8192;
            case 243:	return 4096;
            case 244:	return 2048;
            case 245:	return 1024;
            case 246:	return 512;
            case 247:	return 256;
            case 248:	return 128;
            case 249:	return 64;
            case 250:	return 32;
            case 251:	return 16;
            case 252:	return 8;
            case 253:	return 4;
            case 254:	return 2;
            case 255:	return 1;

            // 314 and 315 have no case, so masks 32 and 16 are never produced in this run and
            // those ids throw.
            case 313:	return 64;
            case 316:	return 8;
            case 317:	return 4;
            case 318:	return 2;
            case 319:	return 1;

            case 378:	return 32;
            case 379:	return 16;
            case 380:	return 8;
            case 381:	return 4;
            case 382:	return 2;
            case 383:	return 1;

            case 441:	return 64;
            case 442:	return 32;
            case 443:	return 16;
            case 444:	return 8;
            case 445:	return 4;
            case 446:	return 2;
            case 447:	return 1;

            // Run 503 to 511 matches the shape of the first run: nine ids, masks 256 down to 1.
            case 503:	return 256;
            case 504:	return 128;
            case 505:	return 64;
            case 506:	return 32;
            case 507:	return 16;
            case 508:	return 8;
            case 509:	return 4;
            case 510:	return 2;
            case 511:	return 1;

            // Only the two lowest bits are used here.
            case 574:	return 2;
            case 575:	return 1;

            // A run of one id: only 639, with mask 1.
            case 639:	return 1;

            case 700:	return 8;
            case 701:	return 4;
            case 702:	return 2;
            case 703:	return 1;

            case 763:	return 16;
            case 764:	return 8;
            case 765:	return 4;
            case 766:	return 2;
            case 767:	return 1;

            case 826:	return 32;
            case 827:	return 16;
            case 828:	return 8;
            // 829 has no case, so mask 4 is skipped in this run.
            case 830:	return 2;
            case 831:	return 1;

            case 889:	return 64;
            case 890:	return 32;
            case 891:	return 16;
            case 892:	return 8;
            case 893:	return 4;
            case 894:	return 2;
            case 895:	return 1;

            case 944:	return 32768;
            case 945:	return 16384;
            case 946:	return 8192;
            case 947:	return 4096;
            case 948:	return 2048;
            // 949 has no case, so mask 1024 is skipped in this run.
            case 950:	return 512;
            case 951:	return 256;
            case 952:	return 128;
            case 953:	return 64;
            case 954:	return 32;
            case 955:	return 16;
            case 956:	return 8;
            case 957:	return 4;
            case 958:	return 2;
            case 959:	return 1;

            // Runs ending at 1343 and 1983 each cover bits 8 down to 1.
            case 1340:	return 8;
            case 1341:	return 4;
            case 1342:	return 2;
            case 1343:	return 1;

            case 1980:	return 8;
            case 1981:	return 4;
            case 1982:	return 2;
            case 1983:	return 1;
            // Any id outside the listed cases throws, including the gaps inside runs.
            default:
                throw new IllegalStateException("Unknown shape attribute.");
        }
    }
}
