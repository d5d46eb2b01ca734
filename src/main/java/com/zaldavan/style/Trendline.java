/*
 * Fits a trendline to a PathSegment's points and keeps its settings in a PropertyBag under keys 0
 * to 10. getTrendlineLine, getAuxLine and getSourcePoints run computeFit on first use, so
 * setSeries must be called before them; computeFit builds trendlineLine, the x positions extended
 * backward and forward, then fits coefficients by least squares, and fillPoints samples the curve
 * into auxLine and sourcePoints. Once computed, the lines are not rebuilt when settings change.
 * Type 3 skips fitting and reuses the series' own categories and values.
 */
package com.zaldavan.style;

import imaging.MathUtil;
import imaging.PackedPointF;
import imaging.PointList;

class Trendline implements Cloneable {

    /**
     * Each new bag chains to the shared defaults: backward and forward 0, intercept NaN, order and
     * period 2, type 1.
     */
    private PropertyBag properties = new PropertyBag();
    private SeriesHolder trendlineLine;
    private SeriesHolder auxLine;
    private PathSegment series;
    private PointList sourcePoints;

    double getBackward() {
        return ((Double) this.properties.getValue(0)).doubleValue();
    }

    void setBackward(double value) {
        this.properties.setValue(0, Double.valueOf(value));
    }

    void setDisplayEquation(boolean value) {
        this.properties.setValue(1, Boolean.valueOf(value));
    }

    void setDisplayRSquared(boolean value) {
        this.properties.setValue(2, Boolean.valueOf(value));
    }

    double getForward() {
        return ((Double) this.properties.getValue(3)).doubleValue();
    }

    void setForward(double value) {
        this.properties.setValue(3, Double.valueOf(value));
    }

    double getIntercept() {
        // The default NaN means no forced intercept: fitWithConstraint then returns the plain
        // least-squares fit.
        return ((Double) this.properties.getValue(4)).doubleValue();
    }

    void setIntercept(double value) {
        this.properties.setValue(4, Double.valueOf(value));
    }

    String getName() {
        return (String) this.properties.getValue(5);
    }

    void setName(String value) {
        this.properties.setValue(5, value);
    }

    int getOrder() {
        return ((Integer) this.properties.getValue(6)).intValue();
    }

    void setOrder(int value) {
        // Out-of-range values are ignored and the previous order stays; setOrder(7) leaves the
        // default 2.
        if ((value < 2) || (value > 6)) {
            return;
        }
        this.properties.setValue(6, Integer.valueOf(value));
    }

    int getPeriod() {
        return ((Integer) this.properties.getValue(7)).intValue();
    }

    void setPeriod(int value) {
        // Same silent rule for the moving-average period, which must lie in 2 to 255.
        if ((value < 2) || (value > 255)) {
            return;
        }
        this.properties.setValue(7, Integer.valueOf(value));
    }

    ShapeStyle getTrendlineOptions() {
        // Key 8 has no shared default, so the first call stores a new ShapeStyle in this bag.
        if (this.properties.getValue(8) == null) {
            this.properties.setValue(8, new ShapeStyle());
        }
        return (ShapeStyle) this.properties.getValue(8);
    }

    int getType() {
        return ((Integer) this.properties.getValue(10)).intValue();
    }

    void setType(int value) {
        this.properties.setValue(10, Integer.valueOf(value));
    }

    void setLabel(SeriesSpec3 value) {
        this.properties.setValue(9, value);
    }

    PropertyBag getProperties() {
        return this.properties;
    }

    void setSeries(PathSegment value) {
        this.series = value;
    }

    SeriesHolder getTrendlineLine() {
        if (this.trendlineLine == null) {
            computeFit();
        }
        return this.trendlineLine;
    }

    SeriesHolder getAuxLine() {
        // Tests trendlineLine, not auxLine, because computeFit sets trendlineLine before any fit
        // runs.
        if (this.trendlineLine == null) {
            computeFit();
        }
        return this.auxLine;
    }

    PointList getSourcePoints() {
        if (this.sourcePoints == null) {
            computeFit();
        }
        return this.sourcePoints;
    }

    Trendline copy() {
        // Object.clone is shallow, so the copy shares the same PropertyBag, series and computed
        // lines with the original.
        return (Trendline) cloneObject();
    }

    private void computeFit() {
        // Must run first: fillPoints reads trendlineLine's count and points, and type 3 then
        // replaces trendlineLine with the source categories.
        buildLineAxis();
        switch (getType()) {
            case 2:
                fitLogarithmic();
                break;
            case 1:
            case 4:
                fitPolynomial();
                break;
            case 3:
                copySourceSeries();
                break;
            case 5:
                fitPower();
                break;
            case 0:
                fitExponential();
                break;
            default:
                throw new IllegalArgumentException("Unexpected TrendlineType");
        }
    }

    private void buildLineAxis() {
        this.trendlineLine = new SeriesHolder();
        this.trendlineLine.setData(new DataSeries(getSeriesType(), false));
        // Series type 1 or 3, which includes categories with no data, gives a text axis; otherwise
        // isLastPointValid picks dates over numbers.
        if ((getSeriesType() == 1) || (getSeriesType() == 3)) {
            buildTextAxis();
        } else if (this.series.getCategories().isLastPointValid()) {
            buildDateAxis();
        } else {
            buildNumericAxis();
        }
    }

    private void buildNumericAxis() {
        double minX = 1.7976931348623157E+308D;
        double maxX = -1.7976931348623157E+308D;
        for (int i = 0; i < this.series.getPointCount(); i++) {
            DataPoint sourcePoint = this.series.getCategories().getPoint(i);
            if (sourcePoint != null) {
                minX = Math.min(minX, sourcePoint.getValue());
                maxX = Math.max(maxX, sourcePoint.getValue());
            }
        }
        // Step is the x span divided by the point count, not by the gaps: x from 1 to 5 over 5
        // points gives 0.8.
        double step = (maxX - minX) / this.series.getPointCount();
        double minNewX = minX - getBackward();
        double maxNewX = maxX + getForward();
        // Types 5 and 2 take logarithms of x, so a start below zero is moved to zero and the cut
        // length added to the end; minNewX -1 and maxNewX 7 become 0 and 8.
        if (((getType() == 5) || (getType() == 2)) && (minNewX < 0.0D)) {
            maxNewX += Math.abs(minNewX);
            minNewX = 0.0D;
        }
        // With backward 2, x from 1 to 5 and step 0.8, the backward loop adds x = -1, -0.2 and 0.6
        // at indices 0 to 2; a step of 0, as with a single x value, adds no extension points in
        // either direction.
        int index = 0;
        // Points extending the line backward
        for (double i = minNewX; (step > 0.0D) && (i < minX); index++) {
            this.trendlineLine.getData().addPoint(new FixedValuePoint(index, (float) i));
            i += step;
        }

        for (int i = 0; i < this.series.getPointCount(); ) {
            ValuePoint sourcePoint = (ValuePoint) this.series.getCategories().getPoint(i);
            if (sourcePoint != null) {
                // Null source points are skipped and index counts only the points added, so
                // indices stay contiguous.
                this.trendlineLine.getData().addPoint(new ValuePoint(index, sourcePoint.getNumericValue(), sourcePoint.getLabel()));
                index++;
            }
            i++;
        }

        // Points extending the line forward
        for (double i = maxX; (step > 0.0D) && ((i < maxNewX) || ((!MathUtil.isZero(getForward())) && (MathUtil.isApproximatelyEqual(i, maxNewX) ))); index++) {
            this.trendlineLine.getData().addPoint(new FixedValuePoint(index, (float) i));
            i += step;
        }

        // The final count covers backward, source and forward points together.
        this.trendlineLine.getData().setCount(index);
    }

    private void buildDateAxis() {
        if (!this.series.getCategories().isLastPointValid()) {
            throw new IllegalArgumentException("Date values are expected.");
        }
        String label = ((ValuePoint) this.series.getCategories().getFirstPoint()).getLabel();
        double minX = 1.7976931348623157E+308D;
        double maxX = -1.7976931348623157E+308D;
        for (int i = 0; i < this.series.getPointCount(); i++) {
            DataPoint sourcePoint = this.series.getCategories().getPoint(i).copy();
            this.trendlineLine.getData().addPoint(sourcePoint);
            minX = Math.min(minX, sourcePoint.getValue());
            maxX = Math.max(maxX, sourcePoint.getValue());
        }
        // Date and text axes ignore backward; forward is rounded to a whole number of extra slots.
        this.trendlineLine.getData().setCount(this.series.getPointCount() + MathUtil.roundToInt(getForward()));
        // New dates continue after the last one in equal steps, each labelled like the first
        // point: four points from 10 to 40 with forward 2 give step 7.5 and add 47.5 and 55 at
        // indices 4 and 5.
        double step = (maxX - minX) / this.series.getPointCount();
        for (int i = this.series.getPointCount(); i < this.trendlineLine.getData().getCount(); i++) {
            maxX += step;
            this.trendlineLine.getData().addPoint(new ValuePoint(i, maxX, label));
        }
    }

    private void buildTextAxis() {
        if ((getSeriesType() != 1) && (getSeriesType() != 3)) {
            throw new IllegalArgumentException("String value type is expected.");
        }
        for (int i = 0; i < this.series.getPointCount(); i++) {
            this.trendlineLine.getData().addPoint(this.series.getCategories().getPoint(i).copy());
        }
        // Only the count grows for forward slots; no points are added for them.
        this.trendlineLine.getData().setCount(this.series.getPointCount() + MathUtil.roundToInt(getForward()));
    }

    private void fitPolynomial() {
        PointList sourcePoints = collectPoints(this.series);
        // An order not below the point count drops to 2, so three points with order 4 fit a
        // quadratic. Type 1 always uses order 1, a straight line, and order + 1 coefficients are
        // solved.
        int order = getOrder() < sourcePoints.size() ? getOrder() : 2;
        if (getType() == 1) {
            order = 1;
        }
        double[][] matrix = fitWithConstraint(sourcePoints, order + 1, getIntercept());
        fillPoints(matrix, order);
    }

    private void fitPower() {
        PointList sourcePoints = collectPoints(this.series);
        for (int i = 0; i < sourcePoints.size(); i++) {
            long p = sourcePoints.get(i);
            // Fitting ln y against ln x gives ln a as matrix[0][0] and the power as matrix[1][0];
            // points need positive x and y, as Math.log gives NaN below zero and negative infinity
            // at zero.
            sourcePoints.set(i, PackedPointF.pack((float) Math.log(PackedPointF.getX(p)), (float) Math.log(PackedPointF.getY(p))));
        }
        double[][] matrix = solveNormalEquations(sourcePoints, 2);
        fillPoints(matrix, 0);
    }

    private void fitLogarithmic() {
        PointList sourcePoints = collectPoints(this.series);
        for (int i = 0; i < sourcePoints.size(); i++) {
            long p = sourcePoints.get(i);
            // Only x is logged, so the fit is y = a ln x + b with b in matrix[0][0] and a in
            // matrix[1][0].
            sourcePoints.set(i, PackedPointF.pack((float) Math.log(PackedPointF.getX(p)), PackedPointF.getY(p)));
        }
        double[][] matrix = solveNormalEquations(sourcePoints, 2);
        fillPoints(matrix, 0);
    }

    private void fitExponential() {
        // A zero intercept skips the fit and leaves zero coefficients, and evaluate then returns 0
        // for every x.
        double[][] matrix = newMatrix(2, 1);
        if (!MathUtil.isZero(getIntercept())) {
            PointList sourcePoints = collectPoints(this.series);
            for (int i = 0; i < sourcePoints.size(); i++) {
                long p = sourcePoints.get(i);
                sourcePoints.set(i, PackedPointF.pack(PackedPointF.getX(p), (float) Math.log(PackedPointF.getY(p))));
            }
            // Fits ln y against x, so a requested intercept is passed as its logarithm.
            matrix = fitWithConstraint(sourcePoints, 2, Double.isNaN(getIntercept()) ? Double.NaN : Math.log(getIntercept()));
        }

        fillPoints(matrix, 0);
    }

    private void copySourceSeries() {
        // Moving averages draw from the raw series: trendlineLine and auxLine become its
        // categories and values, and sourcePoints holds the unfitted pairs.
        this.trendlineLine = this.series.getCategories();
        this.auxLine = this.series.getValues();
        this.sourcePoints = collectPoints(this.series);
    }

    private void fillPoints(double[][] matrix, int order) {
        // Samples each x and the midpoint to the next one, so three axis points give 2 * 3 - 1 = 5
        // samples.
        int count = this.trendlineLine.getData().getCount() * 2 - 1;
        this.auxLine = new SeriesHolder();
        this.auxLine.setData(new DataSeries(2, false));
        this.auxLine.getData().setCount(count);
        boolean categoryAxis = this.trendlineLine.isLastPointValid();
        this.sourcePoints = new PointList(count);
        for (int i = 0; i < this.trendlineLine.getData().getCount(); i++) {
            DataPoint point = this.trendlineLine.getPoint(i);
            if (point != null) {
                // On a category axis x is the 1-based position, matching collectPoints, and the
                // midpoint is that position + 0.5.
                addPoint(categoryAxis ? i + 1 : point.getValue(), matrix, order);
                if (i < this.trendlineLine.getData().getCount() - 1) {
                    DataPoint nextPoint = this.trendlineLine.getPoint(i + 1);
                    addPoint(categoryAxis ? i + 1.5F : (point.getValue() + nextPoint.getValue()) / 2.0F, matrix, order);
                }
            }
        }
    }

    private void addPoint(float x, double[][] matrix, int order) {
        float y = evaluate(x, matrix, order);
        // The aux point's index is the sample's index in sourcePoints, keeping both lists aligned.
        this.auxLine.getData().addPoint(new ValuePoint(this.sourcePoints.size(), y, null));
        this.sourcePoints.add(PackedPointF.pack(x, y));
    }

    private float evaluate(float x, double[][] matrix, int order) {
        switch (getType()) {
            case 2:
                double a = matrix[1][0];
                double b = matrix[0][0];
                // At x = 0, where the logarithm is undefined, b * 0.9 is returned instead.
                return MathUtil.isZero(x) ? (float) b * 0.9F : (float) (a * Math.log(x) + b);
            case 1:
            case 4:
                float y = 0.0F;
                // Sums matrix[i][0] * x^i: coefficients 2 and 3 at x = 4 give 2 + 3 * 4 = 14.
                for (int i = 0; i < order + 1; i++) {
                    y += (float) (matrix[i][0] * Math.pow(x, i));
                }
                return y;
            case 5:
                // matrix[0][0] is ln a from the log-log fit; at x = 0 the code returns a * 1.2
                // instead of a power of zero.
                a = Math.exp(matrix[0][0]);
                double power = matrix[1][0];
                return MathUtil.isZero(x) ? (float) a * 1.2F : (float) (a * Math.pow(x, power));
            case 0:
                // A zero intercept makes this 0 * exp(0) = 0; otherwise it is exp(matrix[0][0]) *
                // exp(matrix[1][0] * x).
                return (float) ((MathUtil.isZero(getIntercept()) ? 0.0D : Math.exp(matrix[0][0])) * Math.exp((MathUtil.isZero(getIntercept()) ? 0.0D : matrix[1][0]) * x));
        }

        throw new IllegalArgumentException("Not expected trendline type.");
    }

    private static PointList collectPoints(PathSegment series) {
        PointList sourcePoints = new PointList();
        for (int i = 0; i < series.getPointCount(); i++) {
            DataPoint x = series.getCategories().getPoint(i);
            DataPoint y = series.getValues().getPoint(i);
            if ((x != null) && (y != null)) {
                // Hidden category x values are replaced by the 1-based position, so the third
                // point gets x = 3; pairs with a missing x or y are dropped.
                sourcePoints.add(PackedPointF.pack(x.isHidden() ? i + 1 : x.getValue(), y.getValue()));
            }
        }
        return sourcePoints;
    }

    // Refits with an extra point at x = 0 until the intercept is within tolerance of the requested one
    private static double[][] fitWithConstraint(PointList sourcePoints, int order, double interceptValue) {
        // Here order is the coefficient count, not the polynomial degree.
        double[][] matrix = solveNormalEquations(sourcePoints, order);
        if (Double.isNaN(interceptValue)) {
            return matrix;
        }
        double intercept = matrix[0][0];
        // Tolerance is a thousandth of rangeOf; the added point (0, interceptValue) stays fixed
        // while each pass replaces every other y with the current fit's value and refits. The
        // caller's list is changed in place.
        double range = rangeOf(sourcePoints) / 1000.0D;
        sourcePoints.add(PackedPointF.pack(0.0F, (float) interceptValue));

        while (!MathUtil.isWithinTolerance(intercept, interceptValue, range)) {
            for (int i = 0; i < sourcePoints.size() - 1; i++) {
                float x = PackedPointF.getX(sourcePoints.get(i));
                float y = 0.0F;
                for (int j = 0; j < order; j++) {
                    y += (float) (matrix[j][0] * Math.pow(x, j));
                }
                sourcePoints.set(i, PackedPointF.pack(x, y));
            }
            matrix = solveNormalEquations(sourcePoints, order);
            intercept = matrix[0][0];
        }
        // The first coefficient is then set exactly to the requested intercept.
        matrix[0][0] = interceptValue;
        return matrix;
    }

    private static double rangeOf(PointList sourcePoints) {
        // Both bounds start at 0, so the range always spans zero: y values from 5 to 9 give 9, not
        // 4.
        double ymax = 0.0D;
        double ymin = 0.0D;
        for (int i = 0; i < sourcePoints.size(); i++) {
            long p = sourcePoints.get(i);
            ymax = Math.max(PackedPointF.getY(p), ymax);
            ymin = Math.min(PackedPointF.getY(p), ymin);
        }
        return ymax - ymin;
    }

    // Least squares coefficients: (Xt X)^-1 Xt Y
    private static double[][] solveNormalEquations(PointList sourcePoints, int order) {
        // Rows of X are [1, x, x^2, ...]; the result is an order-by-1 column whose row j is the
        // coefficient of x^j.
        double[][] X = vandermonde(sourcePoints, order);
        double[][] Y = responseVector(sourcePoints);
        double[][] Xt = transpose(X);
        double[][] XtX = multiply(Xt, X);
        double[][] XtXInverse = invert(XtX);
        double[][] XtY = multiply(Xt, Y);
        return multiply(XtXInverse, XtY);
    }

    private static double[][] vandermonde(PointList sourcePoints, int order) {
        double[][] matrix = newMatrix(sourcePoints.size(), order);
        for (int i = 0; i < sourcePoints.size(); i++) {
            for (int j = 0; j < order; j++) {
                matrix[i][j] = Math.pow(PackedPointF.getX(sourcePoints.get(i)), j);
            }
        }

        return matrix;
    }

    private static double[][] responseVector(PointList sourcePoints) {
        double[][] matrix = newMatrix(sourcePoints.size(), 1);
        for (int i = 0; i < sourcePoints.size(); i++) {
            matrix[i][0] = PackedPointF.getY(sourcePoints.get(i));
        }
        return matrix;
    }

    private static double[][] newMatrix(int rowCount, int columnCount) {
        double[][] matrix = new double[rowCount][];
        for (int i = 0; i < rowCount; i++) {
            matrix[i] = new double[columnCount];
        }
        return matrix;
    }

    private static double[][] identityMatrix(int size) {
        double[][] result = newMatrix(size, size);
        for (int i = 0; i < size; i++) {
            result[i][i] = 1.0D;
        }
        return result;
    }

    private static double[][] transpose(double[][] x) {
        // Sizes come from x[0], so x needs at least one row.
        double[][] y = newMatrix(x[0].length, x.length);
        for (int i = 0; i < x.length; i++) {
            for (int j = 0; j < x[0].length; j++) {
                y[j][i] = x[i][j];
            }
        }

        return y;
    }

    private static double[][] multiply(double[][] x, double[][] y) {
        // The column count of x must equal the row count of y; sums accumulate into the
        // zero-filled result.
        double[][] result = newMatrix(x.length, y[0].length);
        for (int i = 0; i < result.length; i++) {
            for (int j = 0; j < result[0].length; j++) {
                for (int k = 0; k < y.length; k++) {
                    result[i][j] += x[i][k] * y[k][j];
                }
            }
        }

        return result;
    }

    // Gauss-Jordan inversion; the given matrix is modified in place
    private static double[][] invert(double[][] x) {
        double[][] y = x;
        double[][] ainv = identityMatrix(x.length);
        // For each column, a zero pivot is fixed by adding other rows into row i until it becomes
        // non-zero; row i is then divided by the pivot and column i is cleared from every other
        // row, with the same steps applied to ainv.
        for (int i = 0; i < x.length; i++) {
            double d = 0.0D;
            while (d == 0.0D) {
                d = y[i][i];
                if (d != 0.0D) {
                    continue;
                }
                for (int j = 0; j < x.length; j++) {
                    if (y[i][i] == 0.0D) {
                        for (int k = 0; k < x.length; k++) {
                            y[i][k] = (y[i][k] + y[j][k]);
                        }
                    }
                }
            }

            for (int j = 0; j < x.length; j++) {
                y[i][j] = (y[i][j] / d);
                ainv[i][j] = (ainv[i][j] / d);
            }

            for (int j = 0; j < x.length; j++) {
                if (j != i) {
                    // After the division y[i][i] is 1, so d is just the entry being cleared.
                    d = y[j][i] / y[i][i];
                    for (int k = 0; k < y[0].length; k++) {
                        y[j][k] = (y[j][k] - d * y[i][k]);
                        ainv[j][k] = (ainv[j][k] - d * ainv[i][k]);
                    }
                }
            }
        }

        return ainv;
    }

    private int getSeriesType() {
        // Categories without data count as type 1, the text case in buildLineAxis.
        return this.series.getCategories().getData() == null ? 1 : this.series.getCategories().getData().getType();
    }

    protected Object cloneObject() {
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
