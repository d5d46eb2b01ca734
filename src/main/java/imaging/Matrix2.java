/*
 * A 4x4 transform that treats points as row vectors: x' = x*m11 + y*m21 + z*m31 + tx, and likewise
 * for y and z, with the last column (m14, m24, m34, tw) giving the homogeneous weight. The flags
 * field records which parts differ from the identity, and transformPoint and multiply switch on it
 * to skip terms known to be zero. updateFlags rebuilds flags from the entries after construction,
 * after each rotation and after multiply, while translate sets its bit directly. Any code that
 * writes the fields must keep flags in step, or the shortcuts will read the wrong terms.
 */
package imaging;

public class Matrix2
{
    /**
     * Rows one to three hold the linear part; m14, m24 and m34 form the perspective column.
     */
    private double m11; private double m12; private double m13; private double m14;
    private double m21; private double m22; private double m23; private double m24;
    private double m31; private double m32; private double m33; private double m34;
    /**
     * Translation row; tw is its homogeneous term, and an affine matrix has tw = 1.
     */
    private double tx; private double ty; private double tz; private double tw;
    /**
     * Bits from the constants below, combined with bitwise or; IDENTITY is 0, meaning no bit is
     * set.
     */
    private int flags;
    
    private static final int IDENTITY = 0;
    private static final int TRANSLATION = 1;
    private static final int SCALE = 2;
    private static final int SCALE_TRANSLATION = TRANSLATION | SCALE;
    private static final int ROTATION = 4;
    private static final int ROTATION_SCALE = ROTATION | SCALE;
    private static final int PERSPECTIVE = 8;
    /**
     * Set when tw differs from 1; together with PERSPECTIVE, it makes transformPoint compute a
     * weight.
     */
    private static final int NORMALIZED = 16;

    /**
     * Diagonal and tw are 1 and all other entries default to 0, so flags can stay 0 without a call
     * to updateFlags.
     */
    public Matrix2() {
        tw = m33 = m22 = m11 = 1.0;
    }
    
        public Matrix2(
        double m11, double m12, double m13, double m14,
        double m21, double m22, double m23, double m24,
        double m31, double m32, double m33, double m34,
        double tx, double ty, double tz, double tw
    ) {
        this.m11 = m11; this.m12 = m12; this.m13 = m13; this.m14 = m14;
        this.m21 = m21; this.m22 = m22; this.m23 = m23; this.m24 = m24;
        this.m31 = m31; this.m32 = m32; this.m33 = m33; this.m34 = m34;
        this.tx = tx; this.ty = ty; this.tz = tz; this.tw = tw;

        updateFlags();
    }
    
    /**
     * The x and y unpacked from vp by PackedPointF are offset by dp. d = -1 / dp.getZ() goes into
     * m34, with vx*d and vy*d in m31 and m32. When vx or vy is non-zero, updateFlags marks the
     * result ROTATION_SCALE | PERSPECTIVE. transformPoint then shifts x by z*vx*d and y by z*vy*d,
     * sets z to 0, and divides by |z*d + 1|.
     */
    public static Matrix2 projection(Point3 dp, long vp) {
        double vx = PackedPointF.getX(vp) + dp.getX();
        double vy = PackedPointF.getY(vp) + dp.getY();
        double d = -1 / dp.getZ();

        return new Matrix2(
            1,  0, 0, 0,
            0,  1, 0, 0,
            vx * d, vy * d, 0, d,
            0,  0, 0, 1
        );
    }

    /**
     * Rows one and two stay identity. The third row (-sz, -cz, 0) moves x and y in proportion to
     * z, and m33 = 0 drops z. With t = MathUtil.toRadians(angle), sz = -cos(t)/2 and cz =
     * sin(t)/2, so a point shifts a distance of |z|/2. An angle of exactly 0 leaves the third row
     * all zero, which drops z with no shift.
     */
    public static Matrix2 fromAngle(double angle) {
        double sz = 0;
        double cz = 0;

        if(angle != 0) {
            angle = Math.PI - MathUtil.toRadians(angle);
            sz = Math.cos(angle) / 2;
            cz = Math.sin(angle) / 2;
        }

        return new Matrix2(
            1, 0, 0, 0,
            0, 1, 0, 0,
            -sz, -cz, 0, 0,
            0, 0, 0, 1
        );
    }
    
    /**
     * transformPoint adds the translation row after the linear part, so this moves the result in
     * output space. When the TRANSLATION bit is clear, the row is overwritten; otherwise the
     * offset is added to it. The bit is set even for (0,0,0).
     */
    public void translate(double d1, double d2, double d3) {
        if((flags & TRANSLATION) == TRANSLATION) {
            tx += d1;
            ty += d2;
            tz += d3;
        } else {
            tx = d1;
            ty = d2;
            tz = d3;
            flags |= TRANSLATION;
        }
    }

    /**
     * Angles apply in the order Y, X, Z, each after the current transform, and a zero angle is
     * skipped; rotations do not commute, so reordering these calls changes the result.
     */
    public void rotate(double rX, double rY, double rZ) {
        if(rY != 0) rotateY(rY);
        if(rX != 0) rotateX(rX);
        if(rZ != 0) rotateZ(rZ);
    }
    
    /**
     * Mixes the second and third columns of every row, translation row included, so the whole
     * current transform, offset too, turns about the x axis. When cos is exactly 1, the update and
     * updateFlags are skipped. The fourth column and tw are never touched.
     */
    private void rotateX(double y) {
        double t = MathUtil.toRadians(y);
        double sx = Math.sin(t);
        double cx = Math.cos(t);

        if(cx != 1) {

            double m1 = m12;
            double m2 = m13;
            m12 = cx * m1 - sx * m2;
            m13 = sx * m1 + cx * m2;

            m1 = m22;
            m2 = m23;
            m22 = cx * m1 - sx * m2;
            m23 = sx * m1 + cx * m2;

            m1 = m32;
            m2 = m33;
            m32 = cx * m1 - sx * m2;
            m33 = sx * m1 + cx * m2;

            m1 = ty;
            m2 = tz;
            ty = cx * m1 - sx * m2;
            tz = sx * m1 + cx * m2;

            updateFlags();
        }
    }
    
    /**
     * Same pattern on the first and third columns, with sy entering at the opposite sign from
     * rotateX and rotateZ.
     */
    private void rotateY(double y) {
        double t = MathUtil.toRadians(y);
        double sy = Math.sin(t);
        double cy = Math.cos(t);

        if(cy != 1) {

            double m1 = m11;
            double m2 = m13;
            m11 = cy * m1 + sy * m2;
            m13 = -sy * m1 + cy * m2;

            m1 = m21;
            m2 = m23;
            m21 = cy * m1 + sy * m2;
            m23 = -sy * m1 + cy * m2;

            m1 = m31;
            m2 = m33;
            m31 = cy * m1 + sy * m2;
            m33 = -sy * m1 + cy * m2;

            m1 = tx;
            m2 = tz;
            tx = cy * m1 + sy * m2;
            tz = -sy * m1 + cy * m2;

            updateFlags();
        }
    }
    
    /**
     * Same pattern on the first and second columns.
     */
    private void rotateZ(double z) {
        double t = MathUtil.toRadians(z);
        double sz = Math.sin(t);
        double cz = Math.cos(t);

        if(cz != 1) {

            double m1 = m11;
            double m2 = m12;
            m11 = cz * m1 - sz * m2;
            m12 = sz * m1 + cz * m2;

            m1 = m21;
            m2 = m22;
            m21 = cz * m1 - sz * m2;
            m22 = sz * m1 + cz * m2;

            m1 = m31;
            m2 = m32;
            m31 = cz * m1 - sz * m2;
            m32 = sz * m1 + cz * m2;

            m1 = tx;
            m2 = ty;
            tx = cz * m1 - sz * m2;
            ty = sz * m1 + cz * m2;

            updateFlags();
        }
    }
    
    /**
     * Returns a new Point3 and leaves p untouched. w is computed only when PERSPECTIVE or
     * NORMALIZED is set, and is 1 otherwise. Its absolute value is used, so a negative weight does
     * not flip the point. With m34 = 0.5 and tw = 1, a point at z = 2 gets w = |2*0.5 + 1| = 2,
     * and all three coordinates are halved.
     */
    public Point3 transformPoint(Point3 p) {

        Point3 r = new Point3(p.getX(),p.getY(),p.getZ());
        int flags = this.flags;

        double x = r.getX();
        double y = r.getY();
        double z = r.getZ();
        double w = ((flags & (PERSPECTIVE | NORMALIZED)) != 0)
            ? Math.abs(x * m14 + y * m24 + z * m34 + tw)
            : 1;

        // degenerate homogeneous weight: return the point unchanged
        if (w == 0) return new Point3(x,y,z);

        // transform point
        switch(flags & (ROTATION_SCALE | TRANSLATION)) {

            // The mask keeps only the ROTATION, SCALE and TRANSLATION bits, and these eight cases
            // cover every combination of them.
            case IDENTITY:
                break;

            // With tx = 2 and nothing else set, (1,1,1) becomes (3,1,1).
            case TRANSLATION:
                r = new Point3(
                    x + tx,
                    y + ty,
                    z + tz
                );
                break;

            // SCALE alone means all off-diagonal entries are zero, so each axis is only
            // multiplied.
            case SCALE:
                r = new Point3(
                    x * m11,
                    y * m22,
                    z * m33
                );
                break;

            case SCALE_TRANSLATION:
                r = new Point3(
                    x * m11 + tx,
                    y * m22 + ty,
                    z * m33 + tz
                );
                break;

            // updateFlags sets ROTATION without SCALE only when m11, m22 and m33 are all zero, so
            // the diagonal terms are left out.
            case ROTATION:
                r = new Point3(
                    y * m21 + z * m31,
                    x * m12 + z * m32,
                    x * m13 + y * m23
                );
                break;

            case ROTATION | TRANSLATION:
                r = new Point3(
                    y * m21 + z * m31 + tx,
                    x * m12 + z * m32 + ty,
                    x * m13 + y * m23 + tz
                );
                break;

            case ROTATION_SCALE:
                r = new Point3(
                    x * m11 + y * m21 + z * m31,
                    x * m12 + y * m22 + z * m32,
                    x * m13 + y * m23 + z * m33
                );
                break;

            case ROTATION_SCALE | TRANSLATION:
                r = new Point3(
                    x * m11 + y * m21 + z * m31 + tx,
                    x * m12 + y * m22 + z * m32 + ty,
                    x * m13 + y * m23 + z * m33 + tz
                );
                break;

            default: Matrix2.failMissingCase();
        }

        // apply projection
        r.setX(r.getX()/w);
        r.setY(r.getY()/w);
        r.setZ(r.getZ()/w);

        return r;
    }
    
    /**
     * Replaces this with this × n in row-vector form, so points go through this first and then n;
     * a null n is ignored. If this translates by (2,0,0) and n scales by 3, the new tx is 6, and
     * (1,0,0) maps to 1*3 + 6 = 9 = (1+2)*3.
     */
    public void multiply(Matrix2 n) {
        // ignore invalid matrices
        if(n == null) return;

        // inspect matrix state

        int this_flags = this.flags;
        int other_flags = n.flags;
        // n is read into locals before any field is written, so multiply(this) works from the old
        // values.
        double n11 = n.m11; double n21 = n.m21; double n31 = n.m31; double n41 = n.tx;
        double n12 = n.m12; double n22 = n.m22; double n32 = n.m32; double n42 = n.ty;
        double n13 = n.m13; double n23 = n.m23; double n33 = n.m33; double n43 = n.tz;
        double n14 = n.m14; double n24 = n.m24; double n34 = n.m34; double n44 = n.tw;

        // local homogenous pivot
        if((this_flags & (TRANSLATION |
            NORMALIZED)) != 0) {
            double m1 = this.tx;
            double m2 = this.ty;
            double m3 = this.tz;
            double m4 = this.tw;

            this.tx = m1 * n11 + m2 * n21 + m3 * n31 + m4 * n41;
            this.ty = m1 * n12 + m2 * n22 + m3 * n32 + m4 * n42;
            this.tz = m1 * n13 + m2 * n23 + m3 * n33 + m4 * n43;
            this.tw = m1 * n14 + m2 * n24 + m3 * n34 + m4 * n44;
        } else {
            this.tx = n41;
            this.ty = n42;
            this.tz = n43;
            this.tw = n44;
        }

        // local linear pivot
        switch(this_flags & (ROTATION | SCALE | PERSPECTIVE)) {

            // An identity linear part times n is n's own, so it is copied across. This case
            // returns early: flags become the bitwise union of both matrices' flags instead of
            // being rebuilt by updateFlags.
            case IDENTITY:

                this.m11 = n11;
                this.m12 = n12;
                this.m13 = n13;
                this.m14 = n14;
                this.m21 = n21;
                this.m22 = n22;
                this.m23 = n23;
                this.m24 = n24;
                this.m31 = n31;
                this.m32 = n32;
                this.m33 = n33;
                this.m34 = n34;

                // linear part copied as is; flags are merged instead of recomputed
                this.flags |= other_flags;
                return;

            // The diagonal and the perspective column are zero here, so each row's product uses
            // only its two off-diagonal entries.
            case ROTATION:

                double a1 = this.m12; double a2 = this.m13;
                double a3 = this.m21; double a4 = this.m23;
                double a5 = this.m31; double a6 = this.m32;

                this.m11 = a1 * n21 + a2 * n31;
                this.m21 = a3 * n11 + a4 * n31;
                this.m31 = a5 * n11 + a6 * n21;

                this.m12 = a1 * n22 + a2 * n32;
                this.m22 = a3 * n12 + a4 * n32;
                this.m32 = a5 * n12 + a6 * n22;

                this.m13 = a1 * n23 + a2 * n33;
                this.m23 = a3 * n13 + a4 * n33;
                this.m33 = a5 * n13 + a6 * n23;

                this.m14 = a1 * n24 + a2 * n34;
                this.m24 = a3 * n14 + a4 * n34;
                this.m34 = a5 * n14 + a6 * n24;

                break;

            // Each row is its diagonal entry times the matching row of n.
            case SCALE:

                double s = this.m11;
                this.m11 = s * n11;
                this.m12 = s * n12;
                this.m13 = s * n13;
                this.m14 = s * n14;

                s = this.m22;
                this.m21 = s * n21;
                this.m22 = s * n22;
                this.m23 = s * n23;
                this.m24 = s * n24;

                s = this.m33;
                this.m31 = s * n31;
                this.m32 = s * n32;
                this.m33 = s * n33;
                this.m34 = s * n34;

                break;

            // Each row has only its diagonal entry and its perspective entry, which pairs with n's
            // last row.
            case SCALE | PERSPECTIVE:

                double m11 = this.m11;
                double m14 = this.m14;
                this.m11 = m11 * n11 + m14 * n41;
                this.m12 = m11 * n12 + m14 * n42;
                this.m13 = m11 * n13 + m14 * n43;
                this.m14 = m11 * n14 + m14 * n44;

                m11 = this.m22;
                m14 = this.m24;
                this.m21 = m11 * n21 + m14 * n41;
                this.m22 = m11 * n22 + m14 * n42;
                this.m23 = m11 * n23 + m14 * n43;
                this.m24 = m11 * n24 + m14 * n44;

                m11 = this.m33;
                m14 = this.m34;
                this.m31 = m11 * n31 + m14 * n41;
                this.m32 = m11 * n32 + m14 * n42;
                this.m33 = m11 * n33 + m14 * n43;
                this.m34 = m11 * n34 + m14 * n44;

                break;

            // With no perspective, the fourth entry of each row is zero, so n's last row drops
            // out.
            case ROTATION_SCALE:

                double m1 = this.m11;
                double m2 = this.m12;
                double m3 = this.m13;

                this.m11 = m1 * n11 + m2 * n21 + m3 * n31;
                this.m12 = m1 * n12 + m2 * n22 + m3 * n32;
                this.m13 = m1 * n13 + m2 * n23 + m3 * n33;
                this.m14 = m1 * n14 + m2 * n24 + m3 * n34;

                m1 = this.m21;
                m2 = this.m22;
                m3 = this.m23;

                this.m21 = m1 * n11 + m2 * n21 + m3 * n31;
                this.m22 = m1 * n12 + m2 * n22 + m3 * n32;
                this.m23 = m1 * n13 + m2 * n23 + m3 * n33;
                this.m24 = m1 * n14 + m2 * n24 + m3 * n34;


                m1 = this.m31;
                m2 = this.m32;
                m3 = this.m33;

                this.m31 = m1 * n11 + m2 * n21 + m3 * n31;
                this.m32 = m1 * n12 + m2 * n22 + m3 * n32;
                this.m33 = m1 * n13 + m2 * n23 + m3 * n33;
                this.m34 = m1 * n14 + m2 * n24 + m3 * n34;

                break;

            // The diagonal is zero, so each row uses its two off-diagonal entries plus its
            // perspective entry.
            case ROTATION | PERSPECTIVE: {

                double c1 = this.m12;
                double c2 = this.m13;
                double c3 = this.m14;
                this.m11 = c1 * n21 + c2 * n31 + c3 * n41;
                this.m12 = c1 * n22 + c2 * n32 + c3 * n42;
                this.m13 = c1 * n23 + c2 * n33 + c3 * n43;
                this.m14 = c1 * n24 + c2 * n34 + c3 * n44;

                c1 = this.m21;
                c2 = this.m23;
                c3 = this.m24;
                this.m21 = c1 * n11 + c2 * n31 + c3 * n41;
                this.m22 = c1 * n12 + c2 * n32 + c3 * n42;
                this.m23 = c1 * n13 + c2 * n33 + c3 * n43;
                this.m24 = c1 * n14 + c2 * n34 + c3 * n44;

                c1 = this.m31;
                c2 = this.m32;
                c3 = this.m34;
                this.m31 = c1 * n11 + c2 * n21 + c3 * n41;
                this.m32 = c1 * n12 + c2 * n22 + c3 * n42;
                this.m33 = c1 * n13 + c2 * n23 + c3 * n43;
                this.m34 = c1 * n14 + c2 * n24 + c3 * n44;

                break;
            }

            case PERSPECTIVE:
            case ROTATION_SCALE | PERSPECTIVE: {

                double c1 = this.m11;
                double c2 = this.m12;
                double c3 = this.m13;
                double c4 = this.m14;
                this.m11 = c1 * n11 + c2 * n21 + c3 * n31 + c4 * n41;
                this.m12 = c1 * n12 + c2 * n22 + c3 * n32 + c4 * n42;
                this.m13 = c1 * n13 + c2 * n23 + c3 * n33 + c4 * n43;
                this.m14 = c1 * n14 + c2 * n24 + c3 * n34 + c4 * n44;

                c1 = this.m21;
                c2 = this.m22;
                c3 = this.m23;
                c4 = this.m24;
                this.m21 = c1 * n11 + c2 * n21 + c3 * n31 + c4 * n41;
                this.m22 = c1 * n12 + c2 * n22 + c3 * n32 + c4 * n42;
                this.m23 = c1 * n13 + c2 * n23 + c3 * n33 + c4 * n43;
                this.m24 = c1 * n14 + c2 * n24 + c3 * n34 + c4 * n44;

                c1 = this.m31;
                c2 = this.m32;
                c3 = this.m33;
                c4 = this.m34;
                this.m31 = c1 * n11 + c2 * n21 + c3 * n31 + c4 * n41;
                this.m32 = c1 * n12 + c2 * n22 + c3 * n32 + c4 * n42;
                this.m33 = c1 * n13 + c2 * n23 + c3 * n33 + c4 * n43;
                this.m34 = c1 * n14 + c2 * n24 + c3 * n34 + c4 * n44;

                break;
            }

            default: Matrix2.failMissingCase();
        }

        // update flags
        updateFlags();
    }
    
    /**
     * Lists the 16 entries row by row, with the translation row last.
     */
    public String toString() {
        return StringUtils2.format("{0}, {1}, {2}, {3}, {4}, {5}, {6}, {7}, {8}, {9}, {10}, {11}, {12}, {13}, {14}, {15}",
            m11, m12, m13, m14,
            m21, m22, m23, m24,
            m31, m32, m33, m34,
            tx, ty, tz, tw
        );
    }

    private void updateFlags() {
        flags = 0;

        // test for translation
        if(tx != 0 || ty != 0 || tz != 0) {
            flags |= TRANSLATION;
        }

        // test for projection
        if(m14 != 0 || m24 != 0 || m34 != 0) {
            flags |= PERSPECTIVE;
        }

        // test for normalized local pt
        if(tw != 1) {
            flags |= NORMALIZED;
        }

        // Any non-zero off-diagonal entry in the 3x3 block sets ROTATION, plus SCALE unless m11,
        // m22 and m33 are all zero. A rotation with non-zero cosines on the diagonal is therefore
        // classed ROTATION | SCALE. With no off-diagonal entries, a diagonal that is not all 1
        // gives SCALE alone.
        if(m21 != 0 || m31 != 0 || m12 != 0 ||
            m32 != 0 || m13 != 0 || m23 != 0)
        {
            if(m11 != 0 || m22 != 0 || m33 != 0)
                flags |= ROTATION | SCALE;
            else
                flags |= ROTATION;

        } else if(m11 != 1 || m22 != 1 || m33 != 1) {
            flags |= SCALE;
        }
        
        if(flags == 0){  flags = IDENTITY; }

    }
    
    /**
     * Reached from the default branch of either switch.
     */
    private static void failMissingCase() {
        throw new IllegalStateException("Missing case in transform state switch.");
    }
    
    /**
     * Only these six entries, the x and y parts of the linear block and of the translation, have
     * getters.
     */
    public double getM11() { return m11; }
    public double getM12() { return m12; }
    public double getM21() { return m21; }
    public double getM22() { return m22; }
    public double getTx() { return tx; }
    public double getTy() { return ty; }
}
