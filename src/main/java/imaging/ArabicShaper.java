/*
 * Supplies the two lookups an Arabic-script shaping step needs. getJoiningType maps a character to
 * a small integer joining code through a chain of ascending range tests, with
 * JoiningTypes.classify as the fallback. getPresentationForm maps a character plus a position
 * number to a presentation-form character through a table keyed by both. The table is filled once
 * in the static initializer, which runs when the class initializes, so it is complete before
 * either method can run. A character with no entry for the requested position comes back
 * unchanged, so callers can pass every character through without checking it first.
 */
package imaging;

public class ArabicShaper {
    /**
     * Private and written only in the static initializer, so after class initialization every
     * caller of getPresentationForm reads the same fixed set of entries.
     */
    private static CharMap shapeTable;

    /**
     * The tests run in ascending code order and the first hit returns. No two ranges overlap, so
     * reordering them would not change any result, and each test only needs its own bounds. The
     * possible results are 0, 2, 3, 4 and 5.
     */
    public static int getJoiningType(char ch) {
        // U+0600 to U+0603, U+0608, U+060B and U+0621 get 4 explicitly. This keeps them away from
        // the classify fallback at the end, whose result for them could otherwise be 5.
        if (ch >= '\u0600' && ch <= '\u0603')
            return 4;
        if (ch == '\u0608')
            return 4;
        if (ch == '\u060B')
            return 4;
        if (ch == '\u0621')
            return 4;
        // U+0622 to U+0625 and U+0627 both give 0, but U+0626 between them gives 2, so they are
        // tested separately. For example, U+0624 returns 0 here and U+0626 returns 2 at the next
        // test.
        if (ch >= '\u0622' && ch <= '\u0625')
            return 0;
        if (ch == '\u0626')
            return 2;
        if (ch == '\u0627')
            return 0;
        if (ch == '\u0628')
            return 2;
        if (ch == '\u0629')
            return 0;
        if (ch >= '\u062A' && ch <= '\u062E')
            return 2;
        if (ch >= '\u062F' && ch <= '\u0632')
            return 0;
        if (ch >= '\u0633' && ch <= '\u063F')
            return 2;
        // U+0640 is one of only three characters given code 3; the other two are U+07FA and U+200D
        // near the end.
        if (ch == '\u0640')
            return 3;
        if (ch >= '\u0641' && ch <= '\u0647')
            return 2;
        if (ch == '\u0648')
            return 0;
        if (ch >= '\u0649' && ch <= '\u064A')
            return 2;
        // The chain skips U+064B to U+066D, so a character such as U+064E falls through every test
        // to the classify fallback.
        if (ch >= '\u066E' && ch <= '\u066F')
            return 2;
        // U+0670 is also absent between the U+066E to U+066F range and this one, so it reaches
        // classify as well, while U+0674 returns 4 explicitly.
        if (ch >= '\u0671' && ch <= '\u0673')
            return 0;
        if (ch == '\u0674')
            return 4;
        if (ch >= '\u0675' && ch <= '\u0677')
            return 0;
        if (ch >= '\u0678' && ch <= '\u0687')
            return 2;
        if (ch >= '\u0688' && ch <= '\u0699')
            return 0;
        if (ch >= '\u069A' && ch <= '\u06BF')
            return 2;
        if (ch == '\u06C0')
            return 0;
        if (ch >= '\u06C1' && ch <= '\u06C2')
            return 2;
        if (ch >= '\u06C3' && ch <= '\u06CB')
            return 0;
        if (ch == '\u06CC')
            return 2;
        if (ch == '\u06CD')
            return 0;
        if (ch == '\u06CE')
            return 2;
        if (ch == '\u06CF')
            return 0;
        if (ch >= '\u06D0' && ch <= '\u06D1')
            return 2;
        if (ch >= '\u06D2' && ch <= '\u06D3')
            return 0;
        // U+06D4 is skipped between the U+06D2 to U+06D3 range and U+06D5, so it reaches classify.
        if (ch == '\u06D5')
            return 0;
        if (ch == '\u06DD')
            return 4;
        if (ch >= '\u06EE' && ch <= '\u06EF')
            return 0;
        if (ch >= '\u06FA' && ch <= '\u06FC')
            return 2;
        if (ch == '\u06FF')
            return 2;
        // U+0711 is absent between U+0710 and the U+0712 to U+0714 range, so it goes to classify
        // while its neighbours get 0 and 2.
        if (ch == '\u0710')
            return 0;
        if (ch >= '\u0712' && ch <= '\u0714')
            return 2;
        if (ch >= '\u0715' && ch <= '\u0719')
            return 0;
        if (ch >= '\u071A' && ch <= '\u071D')
            return 2;
        if (ch == '\u071E')
            return 0;
        if (ch >= '\u071F' && ch <= '\u0727')
            return 2;
        if (ch == '\u0728')
            return 0;
        if (ch == '\u0729')
            return 2;
        if (ch == '\u072A')
            return 0;
        if (ch == '\u072B')
            return 2;
        if (ch == '\u072C')
            return 0;
        if (ch >= '\u072D' && ch <= '\u072E')
            return 2;
        if (ch == '\u072F')
            return 0;
        if (ch == '\u074D')
            return 0;
        if (ch >= '\u074E' && ch <= '\u0758')
            return 2;
        if (ch >= '\u0759' && ch <= '\u075B')
            return 0;
        if (ch >= '\u075C' && ch <= '\u076A')
            return 2;
        if (ch >= '\u076B' && ch <= '\u076C')
            return 0;
        if (ch >= '\u076D' && ch <= '\u0770')
            return 2;
        if (ch == '\u0771')
            return 0;
        if (ch == '\u0772')
            return 2;
        if (ch >= '\u0773' && ch <= '\u0774')
            return 0;
        if (ch >= '\u0775' && ch <= '\u0777')
            return 2;
        if (ch >= '\u0778' && ch <= '\u0779')
            return 0;
        if (ch >= '\u077A' && ch <= '\u077F')
            return 2;
        // U+07CA through U+07EA all give 2, while U+07EB to U+07F9 fall through to classify.
        if (ch >= '\u07CA' && ch <= '\u07EA')
            return 2;
        if (ch == '\u07FA')
            return 3;
        // U+200D is the only character above U+07FF with a fixed code.
        if (ch == '\u200D')
            return 3;
        // This is the fallback for every character no test matched. Classify codes 5, 7 and 26 map
        // to 5, and everything else maps to 4. For example, U+0041 matches no range above, so its
        // result rests entirely on what classify returns for it.
        int typeCode = JoiningTypes.classify(ch);
        if (typeCode == 5 || typeCode == 7 || typeCode == 26)
            return 5;
        return 4;
    }

    /**
     * Any position above 3 or below 0 gives a key outside every key in the table, because the
     * shift is done in int arithmetic. Keys for position 3 stay below 0x40000, and a negative
     * position makes the key negative.
     */
    public static char getPresentationForm(char ch, int position) {
        // For U+0628 at position 1 the key is 0x628 + 0x10000 = 67112, whose entry is U+FE92. The
        // same character at position 3 gives 198184 and U+FE8F.
        char result = shapeTable.get(ch | position << 16);
        // U+0627 has entries only for position 3 (198183) and position 2 (132647). At position 0
        // the key is 1575, which has no entry, so the base character comes back.
        if (CharMap.isMissingValue(result))
            return ch;
        return result;
    }

    // Keys combine the base character with the shaping position in the upper 16 bits.
    static {
        // Entries come in groups per base character, in position order 3, 2, 0, 1. The first
        // group, keys 198257 and 132721, both for U+0671, has only two entries, so positions 0 and
        // 1 for that character return it unshaped.
        shapeTable = new CharMap();
        shapeTable.put(198257, '\ufb50');
        shapeTable.put(132721, '\ufb51');
        shapeTable.put(198267, '\ufb52');
        shapeTable.put(132731, '\ufb53');
        shapeTable.put(1659, '\ufb54');
        shapeTable.put(67195, '\ufb55');
        shapeTable.put(198270, '\ufb56');
        shapeTable.put(132734, '\ufb57');
        shapeTable.put(1662, '\ufb58');
        shapeTable.put(67198, '\ufb59');
        shapeTable.put(198272, '\ufb5a');
        shapeTable.put(132736, '\ufb5b');
        shapeTable.put(1664, '\ufb5c');
        shapeTable.put(67200, '\ufb5d');
        shapeTable.put(198266, '\ufb5e');
        shapeTable.put(132730, '\ufb5f');
        shapeTable.put(1658, '\ufb60');
        shapeTable.put(67194, '\ufb61');
        shapeTable.put(198271, '\ufb62');
        shapeTable.put(132735, '\ufb63');
        shapeTable.put(1663, '\ufb64');
        shapeTable.put(67199, '\ufb65');
        shapeTable.put(198265, '\ufb66');
        shapeTable.put(132729, '\ufb67');
        shapeTable.put(1657, '\ufb68');
        shapeTable.put(67193, '\ufb69');
        shapeTable.put(198308, '\ufb6a');
        shapeTable.put(132772, '\ufb6b');
        shapeTable.put(1700, '\ufb6c');
        shapeTable.put(67236, '\ufb6d');
        shapeTable.put(198310, '\ufb6e');
        shapeTable.put(132774, '\ufb6f');
        shapeTable.put(1702, '\ufb70');
        shapeTable.put(67238, '\ufb71');
        shapeTable.put(198276, '\ufb72');
        shapeTable.put(132740, '\ufb73');
        shapeTable.put(1668, '\ufb74');
        shapeTable.put(67204, '\ufb75');
        shapeTable.put(198275, '\ufb76');
        shapeTable.put(132739, '\ufb77');
        shapeTable.put(1667, '\ufb78');
        shapeTable.put(67203, '\ufb79');
        shapeTable.put(198278, '\ufb7a');
        shapeTable.put(132742, '\ufb7b');
        shapeTable.put(1670, '\ufb7c');
        shapeTable.put(67206, '\ufb7d');
        shapeTable.put(198279, '\ufb7e');
        shapeTable.put(132743, '\ufb7f');
        shapeTable.put(1671, '\ufb80');
        shapeTable.put(67207, '\ufb81');
        shapeTable.put(198285, '\ufb82');
        shapeTable.put(132749, '\ufb83');
        shapeTable.put(198284, '\ufb84');
        shapeTable.put(132748, '\ufb85');
        shapeTable.put(198286, '\ufb86');
        shapeTable.put(132750, '\ufb87');
        shapeTable.put(198280, '\ufb88');
        shapeTable.put(132744, '\ufb89');
        shapeTable.put(198296, '\ufb8a');
        shapeTable.put(132760, '\ufb8b');
        shapeTable.put(198289, '\ufb8c');
        shapeTable.put(132753, '\ufb8d');
        shapeTable.put(198313, '\ufb8e');
        shapeTable.put(132777, '\ufb8f');
        shapeTable.put(1705, '\ufb90');
        shapeTable.put(67241, '\ufb91');
        shapeTable.put(198319, '\ufb92');
        shapeTable.put(132783, '\ufb93');
        shapeTable.put(1711, '\ufb94');
        shapeTable.put(67247, '\ufb95');
        shapeTable.put(198323, '\ufb96');
        shapeTable.put(132787, '\ufb97');
        shapeTable.put(1715, '\ufb98');
        shapeTable.put(67251, '\ufb99');
        shapeTable.put(198321, '\ufb9a');
        shapeTable.put(132785, '\ufb9b');
        shapeTable.put(1713, '\ufb9c');
        shapeTable.put(67249, '\ufb9d');
        shapeTable.put(198330, '\ufb9e');
        shapeTable.put(132794, '\ufb9f');
        shapeTable.put(198331, '\ufba0');
        shapeTable.put(132795, '\ufba1');
        shapeTable.put(1723, '\ufba2');
        shapeTable.put(67259, '\ufba3');
        shapeTable.put(198336, '\ufba4');
        shapeTable.put(132800, '\ufba5');
        shapeTable.put(198337, '\ufba6');
        shapeTable.put(132801, '\ufba7');
        shapeTable.put(1729, '\ufba8');
        shapeTable.put(67265, '\ufba9');
        shapeTable.put(198334, '\ufbaa');
        shapeTable.put(132798, '\ufbab');
        shapeTable.put(1726, '\ufbac');
        shapeTable.put(67262, '\ufbad');
        shapeTable.put(198354, '\ufbae');
        shapeTable.put(132818, '\ufbaf');
        shapeTable.put(198355, '\ufbb0');
        shapeTable.put(132819, '\ufbb1');
        shapeTable.put(198317, '\ufbd3');
        shapeTable.put(132781, '\ufbd4');
        shapeTable.put(1709, '\ufbd5');
        shapeTable.put(67245, '\ufbd6');
        shapeTable.put(198343, '\ufbd7');
        shapeTable.put(132807, '\ufbd8');
        shapeTable.put(198342, '\ufbd9');
        shapeTable.put(132806, '\ufbda');
        shapeTable.put(198344, '\ufbdb');
        shapeTable.put(132808, '\ufbdc');
        // Key 198263, which is U+0677 at position 3, is the only entry for that character, so
        // every other position returns it unshaped.
        shapeTable.put(198263, '\ufbdd');
        shapeTable.put(198347, '\ufbde');
        shapeTable.put(132811, '\ufbdf');
        shapeTable.put(198341, '\ufbe0');
        shapeTable.put(132805, '\ufbe1');
        shapeTable.put(198345, '\ufbe2');
        shapeTable.put(132809, '\ufbe3');
        shapeTable.put(198352, '\ufbe4');
        shapeTable.put(132816, '\ufbe5');
        shapeTable.put(1744, '\ufbe6');
        shapeTable.put(67280, '\ufbe7');
        // U+0649 gets its position 0 and position 1 entries here (1609 and 67145). Its position 3
        // and position 2 entries, 198217 and 132681, appear further down.
        shapeTable.put(1609, '\ufbe8');
        shapeTable.put(67145, '\ufbe9');
        shapeTable.put(198348, '\ufbfc');
        shapeTable.put(132812, '\ufbfd');
        shapeTable.put(1740, '\ufbfe');
        shapeTable.put(67276, '\ufbff');
        // U+0621 at position 3 stands alone here, as U+0621 also gets the fixed code 4 from
        // getJoiningType.
        shapeTable.put(198177, '\ufe80');
        shapeTable.put(198178, '\ufe81');
        shapeTable.put(132642, '\ufe82');
        shapeTable.put(198179, '\ufe83');
        shapeTable.put(132643, '\ufe84');
        shapeTable.put(198180, '\ufe85');
        shapeTable.put(132644, '\ufe86');
        shapeTable.put(198181, '\ufe87');
        shapeTable.put(132645, '\ufe88');
        shapeTable.put(198182, '\ufe89');
        shapeTable.put(132646, '\ufe8a');
        // U+0626 is the first character in this run with all four positions: 198182, 132646, 1574
        // and 67110.
        shapeTable.put(1574, '\ufe8b');
        shapeTable.put(67110, '\ufe8c');
        shapeTable.put(198183, '\ufe8d');
        shapeTable.put(132647, '\ufe8e');
        shapeTable.put(198184, '\ufe8f');
        shapeTable.put(132648, '\ufe90');
        shapeTable.put(1576, '\ufe91');
        shapeTable.put(67112, '\ufe92');
        shapeTable.put(198185, '\ufe93');
        shapeTable.put(132649, '\ufe94');
        shapeTable.put(198186, '\ufe95');
        shapeTable.put(132650, '\ufe96');
        shapeTable.put(1578, '\ufe97');
        shapeTable.put(67114, '\ufe98');
        shapeTable.put(198187, '\ufe99');
        shapeTable.put(132651, '\ufe9a');
        shapeTable.put(1579, '\ufe9b');
        shapeTable.put(67115, '\ufe9c');
        shapeTable.put(198188, '\ufe9d');
        shapeTable.put(132652, '\ufe9e');
        shapeTable.put(1580, '\ufe9f');
        shapeTable.put(67116, '\ufea0');
        shapeTable.put(198189, '\ufea1');
        shapeTable.put(132653, '\ufea2');
        shapeTable.put(1581, '\ufea3');
        shapeTable.put(67117, '\ufea4');
        shapeTable.put(198190, '\ufea5');
        shapeTable.put(132654, '\ufea6');
        shapeTable.put(1582, '\ufea7');
        shapeTable.put(67118, '\ufea8');
        shapeTable.put(198191, '\ufea9');
        shapeTable.put(132655, '\ufeaa');
        shapeTable.put(198192, '\ufeab');
        shapeTable.put(132656, '\ufeac');
        shapeTable.put(198193, '\ufead');
        shapeTable.put(132657, '\ufeae');
        shapeTable.put(198194, '\ufeaf');
        shapeTable.put(132658, '\ufeb0');
        shapeTable.put(198195, '\ufeb1');
        shapeTable.put(132659, '\ufeb2');
        shapeTable.put(1587, '\ufeb3');
        shapeTable.put(67123, '\ufeb4');
        shapeTable.put(198196, '\ufeb5');
        shapeTable.put(132660, '\ufeb6');
        shapeTable.put(1588, '\ufeb7');
        shapeTable.put(67124, '\ufeb8');
        shapeTable.put(198197, '\ufeb9');
        shapeTable.put(132661, '\ufeba');
        shapeTable.put(1589, '\ufebb');
        shapeTable.put(67125, '\ufebc');
        shapeTable.put(198198, '\ufebd');
        shapeTable.put(132662, '\ufebe');
        shapeTable.put(1590, '\ufebf');
        shapeTable.put(67126, '\ufec0');
        shapeTable.put(198199, '\ufec1');
        shapeTable.put(132663, '\ufec2');
        shapeTable.put(1591, '\ufec3');
        shapeTable.put(67127, '\ufec4');
        shapeTable.put(198200, '\ufec5');
        shapeTable.put(132664, '\ufec6');
        shapeTable.put(1592, '\ufec7');
        shapeTable.put(67128, '\ufec8');
        shapeTable.put(198201, '\ufec9');
        shapeTable.put(132665, '\ufeca');
        shapeTable.put(1593, '\ufecb');
        shapeTable.put(67129, '\ufecc');
        shapeTable.put(198202, '\ufecd');
        shapeTable.put(132666, '\ufece');
        shapeTable.put(1594, '\ufecf');
        shapeTable.put(67130, '\ufed0');
        shapeTable.put(198209, '\ufed1');
        shapeTable.put(132673, '\ufed2');
        shapeTable.put(1601, '\ufed3');
        shapeTable.put(67137, '\ufed4');
        shapeTable.put(198210, '\ufed5');
        shapeTable.put(132674, '\ufed6');
        shapeTable.put(1602, '\ufed7');
        shapeTable.put(67138, '\ufed8');
        shapeTable.put(198211, '\ufed9');
        shapeTable.put(132675, '\ufeda');
        shapeTable.put(1603, '\ufedb');
        shapeTable.put(67139, '\ufedc');
        shapeTable.put(198212, '\ufedd');
        shapeTable.put(132676, '\ufede');
        shapeTable.put(1604, '\ufedf');
        shapeTable.put(67140, '\ufee0');
        shapeTable.put(198213, '\ufee1');
        shapeTable.put(132677, '\ufee2');
        shapeTable.put(1605, '\ufee3');
        shapeTable.put(67141, '\ufee4');
        shapeTable.put(198214, '\ufee5');
        shapeTable.put(132678, '\ufee6');
        shapeTable.put(1606, '\ufee7');
        shapeTable.put(67142, '\ufee8');
        shapeTable.put(198215, '\ufee9');
        shapeTable.put(132679, '\ufeea');
        shapeTable.put(1607, '\ufeeb');
        shapeTable.put(67143, '\ufeec');
        shapeTable.put(198216, '\ufeed');
        shapeTable.put(132680, '\ufeee');
        shapeTable.put(198217, '\ufeef');
        shapeTable.put(132681, '\ufef0');
        shapeTable.put(198218, '\ufef1');
        shapeTable.put(132682, '\ufef2');
        shapeTable.put(1610, '\ufef3');
        shapeTable.put(67146, '\ufef4');
    }
}
