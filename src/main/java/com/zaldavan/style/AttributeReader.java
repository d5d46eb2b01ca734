/*
 * Holds one shared table of default property values, filled once by the static initializer, and
 * typed getters that read property ids through getOrDefault and cast the result. Every instance
 * answers getDefaults with the same shared object, INSTANCE included, so the defaults are the same
 * for every instance. The getters unbox with casts to Boolean, Integer or Double, so each relies
 * on the value under its id having exactly that boxed type. A null there throws
 * NullPointerException on unboxing, and any other type throws ClassCastException.
 */
package com.zaldavan.style;

import imaging.Units;

import imaging.ArgbColor;

/**
 * Overrides only getDefaults; storage and lookup come from PropertyCollection.
 */
class AttributeReader extends PropertyCollection {
   /**
    * Static initializers run in textual order, so this field is already set when the block below
    * calls setDefault on it. Moving the declaration below the block would be rejected as an
    * illegal forward reference.
    */
   private static AttributeReader INSTANCE = new AttributeReader();

   // default values of the shape properties, keyed by property id
   static {
      // Plain int literals such as 0 autobox to Integer, the type the int getters cast to. A long
      // or double literal under an id those getters read would make their casts fail at run time.
      INSTANCE.setDefault(4, 0);
      // Flags use the Boolean.TRUE and Boolean.FALSE constants, which match the Boolean casts in
      // isHidden and isLocked.
      INSTANCE.setDefault(119, Boolean.FALSE);
      INSTANCE.setDefault(120, Boolean.FALSE);
      INSTANCE.setDefault(121, Boolean.FALSE);
      INSTANCE.setDefault(122, Boolean.FALSE);
      INSTANCE.setDefault(123, Boolean.FALSE);
      INSTANCE.setDefault(124, Boolean.FALSE);
      INSTANCE.setDefault(125, Boolean.FALSE);
      INSTANCE.setDefault(126, Boolean.FALSE);
      INSTANCE.setDefault(127, Boolean.FALSE);
      INSTANCE.setDefault(128, 0);
      // Each pointsToEmu and toFixed value is computed once, at class load, and stored as whatever
      // type that method returns; none of these ids is read by a getter in this class.
      INSTANCE.setDefault(129, Units.pointsToEmu(7.2D));
      INSTANCE.setDefault(131, Units.pointsToEmu(7.2D));
      INSTANCE.setDefault(130, Units.pointsToEmu(3.6D));
      INSTANCE.setDefault(132, Units.pointsToEmu(3.6D));
      INSTANCE.setDefault(133, 0);
      INSTANCE.setDefault(134, 0);
      INSTANCE.setDefault(135, 0);
      INSTANCE.setDefault(136, 0);
      INSTANCE.setDefault(137, 0);
      INSTANCE.setDefault(138, 0);
      INSTANCE.setDefault(187, Boolean.TRUE);
      INSTANCE.setDefault(188, Boolean.FALSE);
      INSTANCE.setDefault(189, Boolean.FALSE);
      INSTANCE.setDefault(190, Boolean.FALSE);
      INSTANCE.setDefault(191, Boolean.FALSE);
      // Some ids default to the empty string and others, further down, to null. None of the
      // getters in this class reads either kind, so no unboxing happens on them here.
      INSTANCE.setDefault(192, "");
      INSTANCE.setDefault(193, "");
      INSTANCE.setDefault(194, 1);
      INSTANCE.setDefault(195, Units.toFixed(36.0D));
      INSTANCE.setDefault(196, Units.toFixed(1.0D));
      INSTANCE.setDefault(197, "Arial");
      INSTANCE.setDefault(240, Boolean.FALSE);
      INSTANCE.setDefault(241, Boolean.FALSE);
      INSTANCE.setDefault(242, Boolean.FALSE);
      INSTANCE.setDefault(243, Boolean.FALSE);
      INSTANCE.setDefault(244, Boolean.FALSE);
      INSTANCE.setDefault(245, Boolean.FALSE);
      INSTANCE.setDefault(246, Boolean.FALSE);
      INSTANCE.setDefault(247, Boolean.FALSE);
      INSTANCE.setDefault(248, Boolean.FALSE);
      INSTANCE.setDefault(249, Boolean.FALSE);
      INSTANCE.setDefault(250, Boolean.FALSE);
      INSTANCE.setDefault(251, Boolean.FALSE);
      INSTANCE.setDefault(252, Boolean.FALSE);
      INSTANCE.setDefault(253, Boolean.FALSE);
      INSTANCE.setDefault(254, Boolean.FALSE);
      INSTANCE.setDefault(255, Boolean.FALSE);
      INSTANCE.setDefault(256, 0);
      INSTANCE.setDefault(257, 0);
      INSTANCE.setDefault(258, 0);
      INSTANCE.setDefault(259, 0);
      INSTANCE.setDefault(261, 0);
      INSTANCE.setDefault(260, 0);
      INSTANCE.setDefault(404, 0);
      INSTANCE.setDefault(402, 0);
      INSTANCE.setDefault(401, 0);
      INSTANCE.setDefault(403, 0);
      // Colors come from ArgbColor constants or, as for 513 and 514, from instances built once at
      // class load.
      INSTANCE.setDefault(263, ArgbColor.TRANSPARENT);
      INSTANCE.setDefault(264, Units.toFixed(1.0D));
      INSTANCE.setDefault(265, 0);
      INSTANCE.setDefault(266, 0);
      INSTANCE.setDefault(316, Boolean.FALSE);
      INSTANCE.setDefault(317, Boolean.FALSE);
      INSTANCE.setDefault(318, Boolean.FALSE);
      INSTANCE.setDefault(319, Boolean.FALSE);
      // The (Object) cast gives the null literal a declared type for the setDefault call.
      INSTANCE.setDefault(325, (Object)null);
      INSTANCE.setDefault(326, (Object)null);
      INSTANCE.setDefault(327, 0);
      INSTANCE.setDefault(328, 0);
      INSTANCE.setDefault(329, 0);
      INSTANCE.setDefault(330, 0);
      INSTANCE.setDefault(331, 0);
      INSTANCE.setDefault(332, 0);
      INSTANCE.setDefault(333, 0);
      INSTANCE.setDefault(334, 0);
      INSTANCE.setDefault(335, 0);
      INSTANCE.setDefault(336, 0);
      INSTANCE.setDefault(337, (Object)null);
      INSTANCE.setDefault(338, (Object)null);
      INSTANCE.setDefault(339, 0);
      INSTANCE.setDefault(340, 0);
      INSTANCE.setDefault(341, (Object)null);
      INSTANCE.setDefault(342, (Object)null);
      INSTANCE.setDefault(343, (Object)null);
      INSTANCE.setDefault(344, 0);
      INSTANCE.setDefault(378, Boolean.TRUE);
      INSTANCE.setDefault(379, Boolean.TRUE);
      INSTANCE.setDefault(380, Boolean.TRUE);
      INSTANCE.setDefault(381, Boolean.FALSE);
      INSTANCE.setDefault(382, Boolean.FALSE);
      INSTANCE.setDefault(383, Boolean.TRUE);
      INSTANCE.setDefault(384, 0);
      INSTANCE.setDefault(385, ArgbColor.WHITE);
      INSTANCE.setDefault(386, Units.toFixed(1.0D));
      INSTANCE.setDefault(387, ArgbColor.WHITE);
      INSTANCE.setDefault(388, Units.toFixed(1.0D));
      INSTANCE.setDefault(395, 0);
      INSTANCE.setDefault(396, 0);
      INSTANCE.setDefault(397, 0);
      INSTANCE.setDefault(398, 0);
      INSTANCE.setDefault(399, 0);
      INSTANCE.setDefault(400, 0);
      INSTANCE.setDefault(405, 0);
      INSTANCE.setDefault(406, 0);
      INSTANCE.setDefault(407, (Object)null);
      INSTANCE.setDefault(408, 0);
      INSTANCE.setDefault(409, 0);
      INSTANCE.setDefault(410, 0);
      INSTANCE.setDefault(411, 0);
      INSTANCE.setDefault(441, Boolean.FALSE);
      INSTANCE.setDefault(442, Boolean.FALSE);
      INSTANCE.setDefault(443, Boolean.TRUE);
      INSTANCE.setDefault(444, Boolean.TRUE);
      INSTANCE.setDefault(445, Boolean.TRUE);
      INSTANCE.setDefault(446, Boolean.FALSE);
      INSTANCE.setDefault(447, Boolean.FALSE);
      INSTANCE.setDefault(448, ArgbColor.BLACK);
      INSTANCE.setDefault(449, Units.toFixed(1.0D));
      INSTANCE.setDefault(450, ArgbColor.WHITE);
      INSTANCE.setDefault(452, 0);
      INSTANCE.setDefault(458, 0);
      INSTANCE.setDefault(459, 9525);
      INSTANCE.setDefault(461, 0);
      INSTANCE.setDefault(462, 0);
      INSTANCE.setDefault(463, (Object)null);
      INSTANCE.setDefault(464, 0);
      INSTANCE.setDefault(465, 0);
      INSTANCE.setDefault(466, 1);
      INSTANCE.setDefault(467, 1);
      INSTANCE.setDefault(468, 1);
      INSTANCE.setDefault(469, 1);
      INSTANCE.setDefault(470, 2);
      INSTANCE.setDefault(471, 2);
      INSTANCE.setDefault(507, Boolean.FALSE);
      INSTANCE.setDefault(508, Boolean.TRUE);
      INSTANCE.setDefault(509, Boolean.TRUE);
      INSTANCE.setDefault(510, Boolean.TRUE);
      INSTANCE.setDefault(511, Boolean.FALSE);
      INSTANCE.setDefault(505, Boolean.FALSE);
      INSTANCE.setDefault(512, 0);
      INSTANCE.setDefault(513, new ArgbColor(128, 128, 128));
      INSTANCE.setDefault(514, new ArgbColor(203, 203, 203));
      INSTANCE.setDefault(516, Units.toFixed(1.0D));
      INSTANCE.setDefault(517, 25400);
      INSTANCE.setDefault(518, 25400);
      INSTANCE.setDefault(519, 0);
      INSTANCE.setDefault(520, 0);
      INSTANCE.setDefault(521, Units.toFixed(1.0D));
      INSTANCE.setDefault(522, 0);
      INSTANCE.setDefault(523, 0);
      INSTANCE.setDefault(524, Units.toFixed(1.0D));
      INSTANCE.setDefault(525, 0);
      INSTANCE.setDefault(526, 0);
      INSTANCE.setDefault(527, 256);
      INSTANCE.setDefault(528, 0);
      INSTANCE.setDefault(529, 0);
      INSTANCE.setDefault(574, Boolean.FALSE);
      INSTANCE.setDefault(575, Boolean.FALSE);
      INSTANCE.setDefault(576, 1);
      INSTANCE.setDefault(577, 0);
      INSTANCE.setDefault(578, 0);
      INSTANCE.setDefault(579, 65536);
      INSTANCE.setDefault(580, 0);
      INSTANCE.setDefault(581, 0);
      INSTANCE.setDefault(582, 65536);
      INSTANCE.setDefault(583, 0);
      INSTANCE.setDefault(584, 0);
      INSTANCE.setDefault(585, 256);
      INSTANCE.setDefault(586, 32768);
      INSTANCE.setDefault(587, 32768);
      INSTANCE.setDefault(639, Boolean.FALSE);
      INSTANCE.setDefault(640, 0);
      INSTANCE.setDefault(641, 65536);
      INSTANCE.setDefault(642, 5);
      INSTANCE.setDefault(643, 12700);
      INSTANCE.setDefault(644, 0);
      INSTANCE.setDefault(645, 457200);
      INSTANCE.setDefault(646, 0);
      INSTANCE.setDefault(647, ArgbColor.TRANSPARENT);
      INSTANCE.setDefault(648, ArgbColor.TRANSPARENT);
      INSTANCE.setDefault(700, Boolean.FALSE);
      INSTANCE.setDefault(701, Boolean.FALSE);
      INSTANCE.setDefault(702, Boolean.FALSE);
      INSTANCE.setDefault(703, Boolean.TRUE);
      INSTANCE.setDefault(704, 0);
      INSTANCE.setDefault(705, 0);
      INSTANCE.setDefault(706, 100);
      INSTANCE.setDefault(707, 0);
      INSTANCE.setDefault(708, 0);
      INSTANCE.setDefault(709, 0);
      INSTANCE.setDefault(710, 0);
      INSTANCE.setDefault(711, 0);
      INSTANCE.setDefault(712, 0);
      INSTANCE.setDefault(713, 0);
      INSTANCE.setDefault(714, 30000);
      INSTANCE.setDefault(715, 1250000);
      INSTANCE.setDefault(716, -1250000);
      INSTANCE.setDefault(717, 9000000);
      INSTANCE.setDefault(718, 32768);
      INSTANCE.setDefault(719, -32768);
      INSTANCE.setDefault(720, -8847360);
      INSTANCE.setDefault(721, 50);
      INSTANCE.setDefault(722, 20000);
      INSTANCE.setDefault(723, 50000);
      INSTANCE.setDefault(724, 0);
      INSTANCE.setDefault(725, 10000);
      INSTANCE.setDefault(726, 38000);
      INSTANCE.setDefault(727, -50000);
      INSTANCE.setDefault(728, 0);
      INSTANCE.setDefault(729, 10000);
      INSTANCE.setDefault(730, 38000);
      INSTANCE.setDefault(763, Boolean.TRUE);
      INSTANCE.setDefault(764, Boolean.FALSE);
      INSTANCE.setDefault(765, Boolean.TRUE);
      INSTANCE.setDefault(766, Boolean.TRUE);
      INSTANCE.setDefault(767, Boolean.FALSE);
      INSTANCE.setDefault(771, 3);
      INSTANCE.setDefault(772, 1);
      INSTANCE.setDefault(773, 1);
      INSTANCE.setDefault(774, 1);
      INSTANCE.setDefault(777, 0);
      INSTANCE.setDefault(778, 0);
      INSTANCE.setDefault(826, Boolean.FALSE);
      INSTANCE.setDefault(827, Boolean.FALSE);
      INSTANCE.setDefault(828, Boolean.FALSE);
      INSTANCE.setDefault(830, Boolean.FALSE);
      INSTANCE.setDefault(832, 3);
      INSTANCE.setDefault(833, Units.pointsToEmu(6.0D));
      INSTANCE.setDefault(834, 0);
      INSTANCE.setDefault(835, 3);
      INSTANCE.setDefault(836, Units.pointsToEmu(9.0D));
      INSTANCE.setDefault(837, 0);
      INSTANCE.setDefault(889, Boolean.FALSE);
      INSTANCE.setDefault(890, Boolean.FALSE);
      INSTANCE.setDefault(891, Boolean.TRUE);
      INSTANCE.setDefault(892, Boolean.FALSE);
      INSTANCE.setDefault(893, Boolean.FALSE);
      INSTANCE.setDefault(894, Boolean.FALSE);
      INSTANCE.setDefault(895, Boolean.FALSE);
      INSTANCE.setDefault(896, "");
      INSTANCE.setDefault(897, "");
      INSTANCE.setDefault(898, "");
      INSTANCE.setDefault(899, (Object)null);
      INSTANCE.setDefault(900, Units.pointsToEmu(9.0D));
      INSTANCE.setDefault(901, 0);
      INSTANCE.setDefault(902, Units.pointsToEmu(9.0D));
      INSTANCE.setDefault(903, 0);
      INSTANCE.setDefault(909, "");
      INSTANCE.setDefault(910, "");
      INSTANCE.setDefault(911, 0);
      INSTANCE.setDefault(913, 0);
      INSTANCE.setDefault(912, 2);
      INSTANCE.setDefault(914, 2);
      INSTANCE.setDefault(915, 1000);
      INSTANCE.setDefault(916, 0);
      INSTANCE.setDefault(919, "");
      INSTANCE.setDefault(944, Boolean.TRUE);
      INSTANCE.setDefault(945, Boolean.FALSE);
      INSTANCE.setDefault(946, Boolean.FALSE);
      INSTANCE.setDefault(947, Boolean.FALSE);
      INSTANCE.setDefault(948, Boolean.FALSE);
      INSTANCE.setDefault(950, Boolean.TRUE);
      INSTANCE.setDefault(951, Boolean.FALSE);
      INSTANCE.setDefault(952, Boolean.FALSE);
      INSTANCE.setDefault(953, Boolean.FALSE);
      INSTANCE.setDefault(954, Boolean.FALSE);
      INSTANCE.setDefault(955, Boolean.FALSE);
      INSTANCE.setDefault(956, Boolean.FALSE);
      INSTANCE.setDefault(957, Boolean.FALSE);
      INSTANCE.setDefault(958, Boolean.FALSE);
      INSTANCE.setDefault(959, Boolean.TRUE);
      INSTANCE.setDefault(1280, -1);
      INSTANCE.setDefault(1281, 0);
      INSTANCE.setDefault(1284, (Object)null);
      INSTANCE.setDefault(1285, Units.toFixed(1.0D));
      INSTANCE.setDefault(1286, Units.toFixed(1.0D));
      INSTANCE.setDefault(1287, 12);
      INSTANCE.setDefault(1288, (Object)null);
      INSTANCE.setDefault(1289, Units.toFixed(1.0D));
      INSTANCE.setDefault(1340, Boolean.FALSE);
      INSTANCE.setDefault(1341, Boolean.FALSE);
      INSTANCE.setDefault(1342, Boolean.FALSE);
      INSTANCE.setDefault(1343, Boolean.FALSE);
      // 4097 defaults to 3, which is the value getShapeType returns and isDefaultType tests when
      // no other value is stored for it.
      INSTANCE.setDefault(4096, 0);
      INSTANCE.setDefault(4097, 3);
      INSTANCE.setDefault(4098, 0);
      INSTANCE.setDefault(4099, Boolean.FALSE);
      INSTANCE.setDefault(4125, 0);
      INSTANCE.setDefault(4126, 0);
      INSTANCE.setDefault(4127, 21600);
      INSTANCE.setDefault(4128, 21600);
      INSTANCE.setDefault(4102, (Object)null);
      INSTANCE.setDefault(4103, "");
      INSTANCE.setDefault(4104, "");
      // Each of these four ids gets its own LineFormat2 instance, so they do not refer to one
      // shared object.
      INSTANCE.setDefault(4106, new LineFormat2());
      INSTANCE.setDefault(4107, new LineFormat2());
      INSTANCE.setDefault(4108, new LineFormat2());
      INSTANCE.setDefault(4109, new LineFormat2());
      INSTANCE.setDefault(4110, (Object)null);
      INSTANCE.setDefault(4111, (Object)null);
      INSTANCE.setDefault(4112, (Object)null);
      INSTANCE.setDefault(4113, "");
      INSTANCE.setDefault(4114, "");
      INSTANCE.setDefault(4115, "");
      INSTANCE.setDefault(4116, Boolean.FALSE);
      INSTANCE.setDefault(4117, Boolean.FALSE);
      INSTANCE.setDefault(4118, 0);
      INSTANCE.setDefault(4119, 0);
      INSTANCE.setDefault(4120, "");
      INSTANCE.setDefault(4121, 255);
      INSTANCE.setDefault(4122, 255);
      INSTANCE.setDefault(4123, Boolean.FALSE);
      INSTANCE.setDefault(4124, 0);
      // Written as 0.0D so they box to Double, the type getOffsetX and getOffsetY cast to. A plain
      // 0 would box to Integer, and those getters would throw ClassCastException.
      INSTANCE.setDefault(4129, 0.0D);
      INSTANCE.setDefault(4130, 0.0D);
      INSTANCE.setDefault(4131, 0.0D);
      INSTANCE.setDefault(4132, 0.0D);
      INSTANCE.setDefault(1986, 0);
      INSTANCE.setDefault(1987, 0);
      INSTANCE.setDefault(1984, 0);
      INSTANCE.setDefault(1985, 0);
      INSTANCE.setDefault(1988, 1);
      INSTANCE.setDefault(1989, 1);
      INSTANCE.setDefault(4154, 0);
      INSTANCE.setDefault(4155, 0);
      INSTANCE.setDefault(1855, Boolean.FALSE);
      INSTANCE.setDefault(4146, 0);
      INSTANCE.setDefault(4143, 0);
      INSTANCE.setDefault(4145, 0);
      INSTANCE.setDefault(4144, 0);
      INSTANCE.setDefault(1927, (Object)null);
      INSTANCE.setDefault(1981, Boolean.FALSE);
      INSTANCE.setDefault(1921, (Object)null);
      INSTANCE.setDefault(1983, Boolean.FALSE);
      INSTANCE.setDefault(1922, (Object)null);
      INSTANCE.setDefault(1980, Boolean.TRUE);
      INSTANCE.setDefault(1926, (Object)null);
      INSTANCE.setDefault(1982, Boolean.FALSE);
      INSTANCE.setDefault(1928, (Object)null);
      INSTANCE.setDefault(1923, (Object)null);
      INSTANCE.setDefault(1924, (Object)null);
      INSTANCE.setDefault(1925, (Object)null);
   }

   /**
    * Reads 944, whose default is Boolean.TRUE, so it returns true whenever 944 resolves to that
    * default.
    */
   boolean isHidden() {
      return ((Boolean)this.getOrDefault(944));
   }

   /**
    * Reads 954, whose default is Boolean.FALSE.
    */
   boolean isLocked() {
      return ((Boolean)this.getOrDefault(954));
   }

   /**
    * Reads 4154, default 0.
    */
   int getLayerIndex() {
      return ((Integer)this.getOrDefault(4154));
   }

   /**
    * Reads 4097, default 3.
    */
   int getShapeType() {
      return ((Integer)this.getOrDefault(4097));
   }

   /**
    * Reads 4098, default 0.
    */
   int getShapeSubtype() {
      return ((Integer)this.getOrDefault(4098));
   }

   /**
    * Reads 911, default 0.
    */
   int getOrientation() {
      return ((Integer)this.getOrDefault(911));
   }

   /**
    * Reads 913, default 0.
    */
   int getAlignment() {
      return ((Integer)this.getOrDefault(913));
   }

   /**
    * Reads 912, default 2.
    */
   int getAnchorType() {
      return ((Integer)this.getOrDefault(912));
   }

   /**
    * Reads 914, default 2.
    */
   int getSpacing() {
      return ((Integer)this.getOrDefault(914));
   }

   /**
    * Reads 4129 as a Double, default 0.0; getOffsetY reads 4130 the same way.
    */
   double getOffsetX() {
      return ((Double)this.getOrDefault(4129));
   }

   double getOffsetY() {
      return ((Double)this.getOrDefault(4130));
   }

   /**
    * Compares with 0, not with the table default of 3. It is true only when 4097 resolves to 0,
    * never when it falls back to the default.
    */
   boolean isDefaultType() {
      return this.getShapeType() == 0;
   }

   /**
    * Every instance, INSTANCE itself included, answers with the one shared table.
    */
   @Override
   protected PropertyCollection getDefaults() {
      return INSTANCE;
   }

   /**
    * Ignores any instance and returns the shared table's value for the id as a raw Object, not a
    * boolean; the caller has to cast it.
    */
   static Object isExcluded(int propertyId) {
      return INSTANCE.getOrDefault(propertyId);
   }
}
