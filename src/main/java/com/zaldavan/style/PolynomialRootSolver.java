/*
 * Finds the real roots of a polynomial of degree four or less, with coefficients given highest
 * first. roots picks a closed-form solver from the effective degree, which ignores near-zero
 * leading terms. The quartic path builds a second solver for its resolvent cubic. Roots come back
 * in no set order, and a repeated root may appear once or more than once.
 */
package com.zaldavan.style;

class PolynomialRootSolver
{
	// Stored lowest degree first.
	private double[] coefficients;

	PolynomialRootSolver(double c2, double c1, double c0)
	{
		coefficients = new double[3];
		coefficients[0] = c0;
		coefficients[1] = c1;
		coefficients[2] = c2;
	}

	PolynomialRootSolver(double c3, double c2, double c1, double c0)
	{
		coefficients = new double[4];
		coefficients[0] = c0;
		coefficients[1] = c1;
		coefficients[2] = c2;
		coefficients[3] = c3;
	}

	PolynomialRootSolver(double c4, double c3, double c2, double c1, double c0)
	{
		coefficients = new double[5];
		coefficients[0] = c0;
		coefficients[1] = c1;
		coefficients[2] = c2;
		coefficients[3] = c3;
		coefficients[4] = c4;
	}

	double[] roots()
	{
		// effectiveDegree zeroes near-zero leading coefficients in place, so each solver divides
		// by a nonzero top coefficient. Example: (0, 2, -4) stores {-4, 2, 0}, which gives degree
		// 1 and root -(-4)/2 = 2.
		switch (effectiveDegree())
		{
		// When every coefficient is under the threshold, including a nonzero constant, no roots
		// are returned.
		case 0:
			return new double[0];
		case 1:
		{
			double root = -1 * coefficients[0] / coefficients[1];
			return new double[] { root };
		}
		case 2:
		{
			return solveQuadratic();
		}
		case 3:
		{
			return solveCubic();
		}
		case 4:
		{
			return solveQuartic();
		}
		}
		throw new UnsupportedOperationException("Evaluating roots of that degree is not supported");
	}

	int effectiveDegree()
	{
		// Scans from the top coefficient down. Each coefficient below 1e-6 in magnitude is set to
		// 0 and skipped, and the first larger one gives the degree. The threshold is a float
		// literal widened to double, so it is close to 1e-6 but not exactly that.
		for (int i = coefficients.length - 1; i > -1; i--)
		{
			if (Math.abs(coefficients[i]) < 0.000001f)
				coefficients[i] = 0;
			else
				return i;
		}
		return 0;
	}

	private double[] solveQuadratic()
	{
		// Normalizes to x^2 + bx + c. Example: x^2 - 3x + 2 gives b = -3, c = 2 and discriminant
		// 1, so the roots are 0.5*(3+1) = 2 and 0.5*(3-1) = 1. A negative discriminant leaves the
		// empty array.
		double[] roots = new double[0];
		double a = coefficients[2];
		double b = coefficients[1] / a;
		double c = coefficients[0] / a;
		double discriminant = b * b - 4 * c;
		if (discriminant > 0)
		{
			discriminant = Math.sqrt(discriminant);
			roots = new double[] { 0.5 * (-b + discriminant), 0.5 * (-b - discriminant) };
		}
		else if (discriminant == 0)
		{
			roots = new double[] { 0.5 * -b };
		}
		return roots;
	}

	private double[] solveCubic()
	{
		// Divides through by the leading coefficient and substitutes x = t - a1/3 (aHalf) to get
		// t^3 + qt + r = 0. The discriminant r^2/4 + q^3/27 chooses the branch, after values
		// within 1e-6 of zero are snapped to zero.
		double a = coefficients[3], a1 = coefficients[2] / a, a2 = coefficients[1] / a, a3 = coefficients[0] / a;
		double q, r, r2, discriminant, aHalf;
		q = (3.0 * a2 - (a1 * a1)) / 3.0;
		r = (2.0 * a1 * a1 * a1 - 9.0 * a2 * a1 + 27.0 * a3) / 27.0;
		r2 = r / 2.0;
		discriminant = r * r / 4.0 + (q * q * q) / 27.0;
		aHalf = a1 / 3.0;
		if (Math.abs(discriminant) <= 0.000001f)
			discriminant = 0;
		double[] roots;
		if (discriminant > 0)
		{
			discriminant = Math.sqrt(discriminant);
			double s, t;
			s = -r2 + discriminant;
			// Cube roots are taken on the magnitude and the sign is restored, because Math.pow
			// gives NaN for a negative base with a fractional exponent. t accumulates s plus the
			// second cube root, which yields the single real root.
			s = s >= 0 ? Math.pow(s, 1 / 3.0f) : -Math.pow(-s, 1 / 3.0f);
			t = -r2 - discriminant;
			t = t >= 0 ? s + Math.pow(t, 1 / 3.0f) : s - Math.pow(-t, 1 / 3.0f);
			roots = new double[] { t - aHalf };
		}
		else if (discriminant < 0)
		{
			// Three real roots, found trigonometrically.
			double amplitude = Math.sqrt(-q / 3.0);
			// -q/3 is positive here, since a negative discriminant needs q < 0, so amplitude is
			// real.
			double sqrtNegDiscriminant = Math.sqrt(-discriminant);
			double th = Math.atan2(sqrtNegDiscriminant, -r2) / 3.0;
			double ct = Math.cos(th), st = Math.sin(th);
			double sqrt3 = Math.sqrt(3.0);
			roots = new double[] {
				2.0 * amplitude * ct - aHalf,
				-amplitude * (ct + sqrt3 * st) - aHalf,
				-amplitude * (ct - sqrt3 * st) - aHalf
			};
		}
		else
		{
			// A double root -s - aHalf and a single root 2s - aHalf are each returned once. When r
			// is also zero, s is 0 and the same value appears twice.
			double s = r2 >= 0 ? -Math.pow(r2, 1 / 3.0f) : Math.pow(-r2, 1 / 3.0f);
			roots = new double[]{
				2.0 * s - aHalf,
				-s - aHalf
			};
		}
		return roots;
	}

	private double[] solveQuartic()
	{
		// Normalizes to x^4 + bx^3 + cx^2 + dx + e and solves the resolvent cubic y^3 - cy^2 + (bd
		// - 4e)y + (4ce - b^2e - d^2). Only the first root that cubic returns is used. Sq = b^2/4
		// - c + y then decides the path: positive goes to solveQuarticWithRoot, and zero goes to
		// solveDepressedQuartic. NaN also goes there, because !(NaN < 0) is true. A negative Sq
		// returns no roots.
		final double eps = 0.000001f;
		double[] roots = new double[0];
		double a = coefficients[4];
		double b = coefficients[3] / a;
		double c = coefficients[2] / a;
		double d = coefficients[1] / a;
		double e = coefficients[0] / a;
		// Resolvent cubic.
		PolynomialRootSolver cubicSolver = new PolynomialRootSolver(1, -1 * c, b * d - 4 * e, -1 * b * b * e + 4 * c * e - d * d);
		double[] cubicRoots = cubicSolver.solveCubic();
		double y = cubicRoots[0];
		double Sq = b * b / 4.0 - c + y;
		if (Math.abs(Sq) <= eps)
			Sq = 0;
		if (Sq > 0)
			roots = solveQuarticWithRoot(b, c, d, Sq);
		else if (!(Sq < 0))
			roots = solveDepressedQuartic(b, c, e, y);
		return roots;
	}

	private static double[] solveDepressedQuartic(double b, double c, double e, double y)
	{
		final double eps = 0.000001f;
		double[] roots = new double[0];
		// D = y^2 - 4e, and values down to -1e-6 are clamped to 0. Each of t + Se and t - Se that
		// is not below -1e-6 adds the pair -b/4 ± sqrt(max(0, value))/2, so the result has 0, 2 or
		// 4 entries. The count is worked out first with the same tests so the array fits exactly.
		double D = y * y - 4 * e;
		if (D >= -eps)
		{
			if (D < 0)
				D = 0;
			double Se = 2 * Math.sqrt(D);
			double A, Y;
			double t = 3 * b * b / 4.0 - 2 * c;
			int count = 0;
			if (t + Se >= -eps)
				count += 2;
			if (t - Se >= -eps)
				count += 2;
			roots = new double[count];
			int index = 0;
			if (t + Se >= -eps)
			{
				Y = Math.sqrt(Math.max(0, t + Se));
				A = Y;
				roots[index++] = -b / 4.0 + A / 2.0;
				roots[index++] = -b / 4.0 - A / 2.0;
			}
			if (t - Se >= -eps)
			{
				Y = Math.sqrt(Math.max(0, t - Se));
				A = Y;
				roots[index++] = -b / 4.0 + A / 2.0;
				roots[index++] = -b / 4.0 - A / 2.0;
			}
		}
		return roots;
	}

	private static double[] solveQuarticWithRoot(double b, double c, double d, double Sq)
	{
		final double eps = 0.000001f;
		double S = Math.sqrt(Sq);
		// 4S is nonzero because this path is taken only for Sq > 0. Sy and Sz are snapped to 0
		// within 1e-6, and each one that is at least 0 adds two roots: -b/4 + (S ± sqrt(S1))/2 and
		// -b/4 + (-S ∓ sqrt(S2))/2.
		double c1 = 3.0 * b * b / 4.0 - S * S - 2.0 * c;
		double c2 = (4.0 * b * c - 8.0 * d - b * b * b) / (4.0 * S);
		double Sy = c1 + c2;
		double Sz = c1 - c2;
		double S1 = Sy;
		double S2 = Sz;
		if (Math.abs(S1) <= eps)
			S1 = 0;
		if (Math.abs(S2) <= eps)
			S2 = 0;
		int count = (S1 >= 0 ? 2 : 0) + (S2 >= 0 ? 2 : 0);
		double[] roots = new double[count];
		int index = 0;
		if (S1 >= 0)
		{
			S1 = Math.sqrt(S1);
			roots[index++] = -b / 4.0 + (S + S1) / 2.0;
			roots[index++] = -b / 4.0 + (S - S1) / 2.0;
		}
		if (S2 >= 0)
		{
			S2 = Math.sqrt(S2);
			roots[index++] = -b / 4.0 + (-S - S2) / 2.0;
			roots[index++] = -b / 4.0 + (S2 - S) / 2.0;
		}
		return roots;
	}
}
