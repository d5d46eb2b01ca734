/*
 * Maps a packed pair of float values to a "psk:" name by scanning a fixed table. The static block
 * fills two parallel arrays through register, pairing each name with the value
 * FloatPairBits.packFloats builds from its two floats. findName then walks the arrays in
 * registration order. For each stored value it calls ByteStreamUtil.matchesSize with the caller's
 * packed target, the orientation flag and the shared scale, and returns the name of the first
 * entry that matches. All state is static and written once during class initialization, so lookups
 * never see a partly filled table.
 */
package imaging;

class MediaSizeTable {
    /**
     * Names indexed in step with widths: slot i of each array describes the same entry, so both
     * must be written together and never reordered independently.
     */
    private static String[] names;
    /**
     * Despite its name, each slot holds the packed value of both floats of an entry, not a single
     * width, and that value is passed whole to matchesSize.
     */
    private static long[] widths;
    /**
     * Computed once at class load, before the static block runs, because static initializers
     * execute in textual order; every call to matchesSize receives this same value as its last
     * argument.
     */
    private static double scale = Units.millimetresToPoints(2.0);

    /**
     * Writes one entry into both arrays at the given slot. The caller supplies the index, so
     * registering past the array length throws ArrayIndexOutOfBoundsException, which in the static
     * block surfaces as a class initialization failure.
     */
    private static void register(String name, long width, int index) {
        names[index] = name;
        widths[index] = width;
    }

    /**
     * Returns the name of the first table entry that matchesSize accepts for targetPacked, with
     * swapOrientation passed through unchanged; earlier entries therefore shadow any later entry
     * that would also match.
     */
    static String findName(long targetPacked, boolean swapOrientation) {
        // Linear scan over all 119 slots in registration order, so the index at which an entry was
        // registered decides which name wins when several would match.
        for (int i = 0; i < widths.length; ++i) {
            if (!ByteStreamUtil.matchesSize(widths[i], targetPacked, swapOrientation, scale)) continue;
            return names[i];
        }
        // Fallback when no entry matches, including a target that lies outside every registered
        // pair; callers get this name rather than null.
        return "psk:CustomMediaSize";
    }

    static {
        // idx++ passes the current slot to register and then advances, so the first entry lands in
        // slot 0 and the last in slot 118.
        int idx = 0;
        // Table capacity, which must equal the number of register calls below: exactly 119. Adding
        // an entry without raising this overflows the arrays. Raising it alone leaves trailing
        // slots with null names and zero values, and findName would still pass those values to
        // matchesSize.
        int n = 119;
        names = new String[n];
        widths = new long[n];
        // Slot 0; because the scan starts here, entries in this leading group take precedence over
        // any later entry that matches the same target.
        MediaSizeTable.register("psk:ISOA3", FloatPairBits.packFloats(841.85f, 1190.55f), idx++);
        MediaSizeTable.register("psk:ISOA4", FloatPairBits.packFloats(595.25f, 841.85f), idx++);
        MediaSizeTable.register("psk:ISOA5", FloatPairBits.packFloats(419.5f, 595.25f), idx++);
        MediaSizeTable.register("psk:ISOB4", FloatPairBits.packFloats(708.65f, 1000.6f), idx++);
        MediaSizeTable.register("psk:ISOB5Envelope", FloatPairBits.packFloats(498.85f, 708.65f), idx++);
        MediaSizeTable.register("psk:PRC5Envelope", FloatPairBits.packFloats(311.8f, 623.6f), idx++);
        MediaSizeTable.register("psk:NorthAmericaExecutive", FloatPairBits.packFloats(522.0f, 756.0f), idx++);
        MediaSizeTable.register("psk:OtherMetricFolio", FloatPairBits.packFloats(576.0f, 936.0f), idx++);
        MediaSizeTable.register("psk:NorthAmerica11x17", FloatPairBits.packFloats(792.0f, 1224.0f), idx++);
        MediaSizeTable.register("psk:NorthAmericaLegal", FloatPairBits.packFloats(612.0f, 1008.0f), idx++);
        MediaSizeTable.register("psk:NorthAmericaLetter", FloatPairBits.packFloats(612.0f, 792.0f), idx++);
        MediaSizeTable.register("psk:NorthAmerica10x14", FloatPairBits.packFloats(720.0f, 1008.0f), idx++);
        MediaSizeTable.register("psk:NorthAmerica8x10", FloatPairBits.packFloats(576.0f, 720.0f), idx++);
        MediaSizeTable.register("psk:NorthAmericaStatement", FloatPairBits.packFloats(396.0f, 612.0f), idx++);
        // Slot 14 holds ISODLEnvelope, whose floats differ from PRC5Envelope in slot 5 by only
        // 0.01 and 0.02; if matchesSize treats them as equal under scale, the lookup returns the
        // slot 5 name.
        MediaSizeTable.register("psk:ISODLEnvelope", FloatPairBits.packFloats(311.81f, 623.62f), idx++);
        MediaSizeTable.register("psk:ISOA5Extra", FloatPairBits.packFloats(493.23f, 666.14f), idx++);
        MediaSizeTable.register("psk:ISOB10", FloatPairBits.packFloats(87.87f, 124.72f), idx++);
        MediaSizeTable.register("psk:ISOB9", FloatPairBits.packFloats(124.72f, 175.75f), idx++);
        MediaSizeTable.register("psk:ISOB8", FloatPairBits.packFloats(175.75f, 249.45f), idx++);
        MediaSizeTable.register("psk:ISOA10", FloatPairBits.packFloats(73.7f, 104.88f), idx++);
        MediaSizeTable.register("psk:ISOA9", FloatPairBits.packFloats(104.88f, 147.4f), idx++);
        MediaSizeTable.register("psk:ISOB7", FloatPairBits.packFloats(249.45f, 354.33f), idx++);
        MediaSizeTable.register("psk:ISOB1", FloatPairBits.packFloats(2004.09f, 2834.65f), idx++);
        MediaSizeTable.register("psk:ISOB0", FloatPairBits.packFloats(2834.65f, 4008.19f), idx++);
        MediaSizeTable.register("psk:ISOB3", FloatPairBits.packFloats(1000.63f, 1417.32f), idx++);
        MediaSizeTable.register("psk:ISOB2", FloatPairBits.packFloats(1417.32f, 2004.09f), idx++);
        MediaSizeTable.register("psk:ISOA6", FloatPairBits.packFloats(297.64f, 419.53f), idx++);
        MediaSizeTable.register("psk:ISOA1", FloatPairBits.packFloats(1683.78f, 2383.94f), idx++);
        MediaSizeTable.register("psk:ISOA0", FloatPairBits.packFloats(2383.94f, 3370.39f), idx++);
        MediaSizeTable.register("psk:ISOA2", FloatPairBits.packFloats(1190.55f, 1683.78f), idx++);
        MediaSizeTable.register("psk:ISOA4Extra", FloatPairBits.packFloats(667.56f, 913.61f), idx++);
        MediaSizeTable.register("psk:ISOC7", FloatPairBits.packFloats(229.61f, 323.15f), idx++);
        MediaSizeTable.register("psk:ISOC6", FloatPairBits.packFloats(323.15f, 459.21f), idx++);
        MediaSizeTable.register("psk:ISOA8", FloatPairBits.packFloats(147.4f, 209.76f), idx++);
        MediaSizeTable.register("psk:ISOA7", FloatPairBits.packFloats(209.76f, 297.64f), idx++);
        MediaSizeTable.register("psk:ISOB5Extra", FloatPairBits.packFloats(569.76f, 782.36f), idx++);
        // ISOB4Envelope, slot 36, is within 0.01 and 0.03 of ISOB4 in slot 3, so the same
        // precedence rule applies: the earlier slot answers first whenever both would match.
        MediaSizeTable.register("psk:ISOB4Envelope", FloatPairBits.packFloats(708.66f, 1000.63f), idx++);
        MediaSizeTable.register("psk:ISOA3Extra", FloatPairBits.packFloats(912.76f, 1261.42f), idx++);
        MediaSizeTable.register("psk:ISOC6C5Envelope", FloatPairBits.packFloats(323.15f, 649.13f), idx++);
        MediaSizeTable.register("psk:ISOSRA3", FloatPairBits.packFloats(907.09f, 1275.59f), idx++);
        MediaSizeTable.register("psk:ISOC10", FloatPairBits.packFloats(79.37f, 113.39f), idx++);
        MediaSizeTable.register("psk:ISOC9", FloatPairBits.packFloats(113.39f, 161.57f), idx++);
        MediaSizeTable.register("psk:ISOC8", FloatPairBits.packFloats(161.57f, 229.61f), idx++);
        MediaSizeTable.register("psk:ISOC5", FloatPairBits.packFloats(459.21f, 649.13f), idx++);
        MediaSizeTable.register("psk:ISOC4", FloatPairBits.packFloats(649.13f, 918.43f), idx++);
        MediaSizeTable.register("psk:ISOC1", FloatPairBits.packFloats(1836.85f, 2599.37f), idx++);
        MediaSizeTable.register("psk:ISOC0", FloatPairBits.packFloats(2599.37f, 3676.54f), idx++);
        MediaSizeTable.register("psk:ISOC3", FloatPairBits.packFloats(918.43f, 1298.27f), idx++);
        MediaSizeTable.register("psk:ISOC2", FloatPairBits.packFloats(1298.27f, 1836.85f), idx++);
        // Slots 49 through 78 all carry NorthAmerica names; unlike the ISO group above, most of
        // their floats are whole numbers.
        MediaSizeTable.register("psk:NorthAmericaNumber14Envelope", FloatPairBits.packFloats(360.0f, 828.0f), idx++);
        MediaSizeTable.register("psk:NorthAmericaSuperB", FloatPairBits.packFloats(864.57f, 1380.47f), idx++);
        MediaSizeTable.register("psk:NorthAmericaLetterExtra", FloatPairBits.packFloats(684.0f, 864.0f), idx++);
        MediaSizeTable.register("psk:NorthAmericaDSheet", FloatPairBits.packFloats(1584.0f, 2448.0f), idx++);
        MediaSizeTable.register("psk:NorthAmericaNumber12Envelope", FloatPairBits.packFloats(342.0f, 792.0f), idx++);
        MediaSizeTable.register("psk:NorthAmerica4x6", FloatPairBits.packFloats(288.0f, 432.0f), idx++);
        MediaSizeTable.register("psk:NorthAmerica4x8", FloatPairBits.packFloats(288.0f, 576.0f), idx++);
        MediaSizeTable.register("psk:NorthAmericaMonarchEnvelope", FloatPairBits.packFloats(279.0f, 540.0f), idx++);
        MediaSizeTable.register("psk:NorthAmerica10x11", FloatPairBits.packFloats(720.0f, 792.0f), idx++);
        MediaSizeTable.register("psk:NorthAmericaPersonalEnvelope", FloatPairBits.packFloats(261.0f, 468.0f), idx++);
        MediaSizeTable.register("psk:NorthAmericaQuarto", FloatPairBits.packFloats(609.45f, 779.53f), idx++);
        MediaSizeTable.register("psk:NorthAmericaNumber10Envelope", FloatPairBits.packFloats(297.0f, 684.0f), idx++);
        MediaSizeTable.register("psk:NorthAmericaNumber11Envelope", FloatPairBits.packFloats(324.0f, 747.0f), idx++);
        MediaSizeTable.register("psk:NorthAmericaCSheet", FloatPairBits.packFloats(1224.0f, 1584.0f), idx++);
        MediaSizeTable.register("psk:NorthAmerica9x11", FloatPairBits.packFloats(648.0f, 792.0f), idx++);
        MediaSizeTable.register("psk:NorthAmerica10x12", FloatPairBits.packFloats(720.0f, 864.0f), idx++);
        MediaSizeTable.register("psk:NorthAmericaGermanStandardFanfold", FloatPairBits.packFloats(612.0f, 864.0f), idx++);
        MediaSizeTable.register("psk:NorthAmericaArchitectureDSheet", FloatPairBits.packFloats(1728.0f, 2592.0f), idx++);
        MediaSizeTable.register("psk:NorthAmericaSuperA", FloatPairBits.packFloats(643.46f, 1009.13f), idx++);
        MediaSizeTable.register("psk:NorthAmericaArchitectureASheet", FloatPairBits.packFloats(648.0f, 864.0f), idx++);
        MediaSizeTable.register("psk:NorthAmericaNumber9Envelope", FloatPairBits.packFloats(279.0f, 639.0f), idx++);
        MediaSizeTable.register("psk:NorthAmericaTabloidExtra", FloatPairBits.packFloats(841.68f, 1296.0f), idx++);
        MediaSizeTable.register("psk:NorthAmericaLetterPlus", FloatPairBits.packFloats(612.0f, 913.68f), idx++);
        MediaSizeTable.register("psk:NorthAmerica14x17", FloatPairBits.packFloats(1008.0f, 1224.0f), idx++);
        MediaSizeTable.register("psk:NorthAmerica5x7", FloatPairBits.packFloats(360.0f, 504.0f), idx++);
        MediaSizeTable.register("psk:NorthAmericaArchitectureBSheet", FloatPairBits.packFloats(864.0f, 1296.0f), idx++);
        MediaSizeTable.register("psk:NorthAmericaArchitectureCSheet", FloatPairBits.packFloats(1296.0f, 1728.0f), idx++);
        MediaSizeTable.register("psk:NorthAmericaGermanLegalFanfold", FloatPairBits.packFloats(612.0f, 936.0f), idx++);
        MediaSizeTable.register("psk:NorthAmericaArchitectureESheet", FloatPairBits.packFloats(2592.0f, 3456.0f), idx++);
        MediaSizeTable.register("psk:NorthAmericaESheet", FloatPairBits.packFloats(2448.0f, 3168.0f), idx++);
        // Slots 79 through 88 carry PRC names.
        MediaSizeTable.register("psk:PRC2Envelope", FloatPairBits.packFloats(289.13f, 498.9f), idx++);
        MediaSizeTable.register("psk:PRC7Envelope", FloatPairBits.packFloats(453.54f, 651.97f), idx++);
        MediaSizeTable.register("psk:PRC8Envelope", FloatPairBits.packFloats(340.16f, 875.91f), idx++);
        MediaSizeTable.register("psk:PRC6Envelope", FloatPairBits.packFloats(340.16f, 651.97f), idx++);
        MediaSizeTable.register("psk:PRC4Envelope", FloatPairBits.packFloats(311.81f, 589.61f), idx++);
        MediaSizeTable.register("psk:PRC1Envelope", FloatPairBits.packFloats(289.13f, 467.72f), idx++);
        MediaSizeTable.register("psk:PRC16K", FloatPairBits.packFloats(413.86f, 609.45f), idx++);
        // PRC32KBig in slot 86 and PRC32K in slot 87 are registered with identical floats, so
        // matchesSize gets the same arguments for both; any target that matches one matches the
        // other, and findName returns the slot 86 name.
        MediaSizeTable.register("psk:PRC32KBig", FloatPairBits.packFloats(274.96f, 428.03f), idx++);
        MediaSizeTable.register("psk:PRC32K", FloatPairBits.packFloats(274.96f, 428.03f), idx++);
        MediaSizeTable.register("psk:PRC3Envelope", FloatPairBits.packFloats(354.33f, 498.9f), idx++);
        // Slots 89 through 101 carry Japan names.
        MediaSizeTable.register("psk:JapanLPhoto", FloatPairBits.packFloats(252.28f, 360.0f), idx++);
        MediaSizeTable.register("psk:JapanYou3Envelope", FloatPairBits.packFloats(277.8f, 419.53f), idx++);
        MediaSizeTable.register("psk:JapanHagakiPostcard", FloatPairBits.packFloats(283.46f, 419.53f), idx++);
        // Unlike most entries, the first float here exceeds the second, so whether a target
        // matches depends on how matchesSize handles orientation and on the caller's
        // swapOrientation flag.
        MediaSizeTable.register("psk:JapanDoubleHagakiPostcard", FloatPairBits.packFloats(566.93f, 419.53f), idx++);
        MediaSizeTable.register("psk:JapanYou1Envelope", FloatPairBits.packFloats(340.16f, 498.9f), idx++);
        MediaSizeTable.register("psk:JapanQuadrupleHagakiPostcard", FloatPairBits.packFloats(566.93f, 839.06f), idx++);
        MediaSizeTable.register("psk:Japan2LPhoto", FloatPairBits.packFloats(360.0f, 504.57f), idx++);
        MediaSizeTable.register("psk:JapanYou4Envelope", FloatPairBits.packFloats(297.64f, 666.14f), idx++);
        MediaSizeTable.register("psk:JapanKaku2Envelope", FloatPairBits.packFloats(680.31f, 941.1f), idx++);
        MediaSizeTable.register("psk:JapanChou4Envelope", FloatPairBits.packFloats(255.12f, 581.1f), idx++);
        MediaSizeTable.register("psk:JapanKaku3Envelope", FloatPairBits.packFloats(612.28f, 785.2f), idx++);
        MediaSizeTable.register("psk:JapanChou3Envelope", FloatPairBits.packFloats(340.16f, 666.14f), idx++);
        MediaSizeTable.register("psk:JapanYou6Envelope", FloatPairBits.packFloats(277.8f, 538.58f), idx++);
        // Slots 102 through 112 carry JISB names, registered out of size order; order within the
        // group matters only where two of them would match the same target.
        MediaSizeTable.register("psk:JISB10", FloatPairBits.packFloats(90.71f, 127.56f), idx++);
        MediaSizeTable.register("psk:JISB8", FloatPairBits.packFloats(181.42f, 257.95f), idx++);
        MediaSizeTable.register("psk:JISB9", FloatPairBits.packFloats(127.56f, 181.42f), idx++);
        MediaSizeTable.register("psk:JISB2", FloatPairBits.packFloats(1459.84f, 2063.62f), idx++);
        MediaSizeTable.register("psk:JISB3", FloatPairBits.packFloats(1031.81f, 1459.84f), idx++);
        MediaSizeTable.register("psk:JISB0", FloatPairBits.packFloats(2919.69f, 4127.24f), idx++);
        MediaSizeTable.register("psk:JISB1", FloatPairBits.packFloats(2063.62f, 2919.69f), idx++);
        MediaSizeTable.register("psk:JISB6", FloatPairBits.packFloats(362.83f, 515.91f), idx++);
        MediaSizeTable.register("psk:JISB7", FloatPairBits.packFloats(257.95f, 362.83f), idx++);
        MediaSizeTable.register("psk:JISB4", FloatPairBits.packFloats(728.5f, 1031.81f), idx++);
        MediaSizeTable.register("psk:JISB5", FloatPairBits.packFloats(515.91f, 728.5f), idx++);
        MediaSizeTable.register("psk:BusinessCard", FloatPairBits.packFloats(155.91f, 257.95f), idx++);
        MediaSizeTable.register("psk:OtherMetricA4Plus", FloatPairBits.packFloats(595.28f, 935.43f), idx++);
        MediaSizeTable.register("psk:CreditCard", FloatPairBits.packFloats(153.07f, 243.78f), idx++);
        // Both floats are equal, so the pair with its values exchanged is the same pair.
        MediaSizeTable.register("psk:OtherMetricInviteEnvelope", FloatPairBits.packFloats(623.62f, 623.62f), idx++);
        MediaSizeTable.register("psk:OtherMetricA3Plus", FloatPairBits.packFloats(932.6f, 1369.13f), idx++);
        // Last registration, slot 118, which fills the final array slot and leaves idx at 119,
        // equal to n.
        MediaSizeTable.register("psk:OtherMetricItalianEnvelope", FloatPairBits.packFloats(311.81f, 651.97f), idx++);
    }
}
