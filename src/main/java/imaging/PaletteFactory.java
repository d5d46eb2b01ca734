package imaging;

import java.util.ArrayList;

/**
 * The meshes of a GradientFill record: rectangles shaded left to right (mode 0) or top to bottom
 * (mode 1), or triangles shaded between their corner colours (mode 2); each mesh names its corners
 * by vertex index. build turns them into filled shapes with gradient brushes.
 */
class PaletteFactory {
	private final int mode;
	private int[][] meshes = new int[0][];

	private PaletteFactory(int mode) {
		this.mode = mode;
	}

	static PaletteFactory create(int mode) {
		if (mode < 0 || mode > 2) {
			// Rejecting any other mode here means read and build only ever see modes 0 to 2.
			throw new IllegalStateException("Unknown gradient fill mode.");
		}
		return new PaletteFactory(mode);
	}

	/** Reads count meshes: two vertex indices per rectangle, three per triangle. */
	void read(BinaryRecordReader reader, int count) throws Exception {
		// A rectangle is named by two opposite corners, a triangle by all three.
		int corners = mode == 2 ? 3 : 2;
		// Replaces any earlier meshes; a count of 0 leaves build with nothing to make.
		meshes = new int[count][corners];
		for (int i = 0; i < count; i++) {
			for (int k = 0; k < corners; k++) {
				meshes[i][k] = reader.readInt();
			}
		}
	}

	/** One filled shape per mesh; meshes naming a missing vertex, or of no area, are left out. */
	Path[] build(long[] vertexes, ArgbColor[] colors) {
		ArrayList<Path> shapes = new ArrayList<>();
		for (int[] mesh : meshes) {
			boolean valid = true;
			for (int index : mesh) {
				// Indices are checked against vertexes only, so colors must be at least as long as
				// vertexes.
				valid &= index >= 0 && index < vertexes.length;
			}
			if (!valid) {
				continue;
			}
			Path shape = mode == 2 ? buildTriangle(mesh, vertexes, colors) : buildRectangle(mesh, vertexes, colors);
			if (shape != null) {
				shapes.add(shape);
			}
		}
		return shapes.toArray(new Path[0]);
	}

	private Path buildRectangle(int[] mesh, long[] vertexes, ArgbColor[] colors) {
		long first = vertexes[mesh[0]];
		long second = vertexes[mesh[1]];
		// Min and max make the bounds the same whichever corner comes first.
		Bounds bounds = Bounds.of(Math.min(PackedPointF.getX(first), PackedPointF.getX(second)),
			Math.min(PackedPointF.getY(first), PackedPointF.getY(second)),
			Math.max(PackedPointF.getX(first), PackedPointF.getX(second)),
			Math.max(PackedPointF.getY(first), PackedPointF.getY(second)));
		// A rectangle with no width or no height fills nothing, so it is dropped.
		if (bounds.getWidth() == 0 || bounds.getHeight() == 0) {
			return null;
		}
		boolean vertical = mode == 1;
		// the colour of each vertex stands at its own side of the rectangle
		boolean reversed = vertical ? PackedPointF.getY(first) > PackedPointF.getY(second)
			: PackedPointF.getX(first) > PackedPointF.getX(second);
		// Example: first at x 50 and second at x 10 is reversed, so the second vertex's colour
		// starts at the left edge.
		ArgbColor start = reversed ? colors[mesh[1]] : colors[mesh[0]];
		ArgbColor end = reversed ? colors[mesh[0]] : colors[mesh[1]];
		RectangleShape brush;
		if (vertical) {
			// a horizontal gradient on the mirrored rectangle, mirrored back across the diagonal
			brush = new RectangleShape(new Bounds(bounds.getY(), bounds.getX(), bounds.getHeight(), bounds.getWidth()), start, end);
			brush.setTransform(new Matrix(0, 1, 1, 0, 0, 0));
		} else {
			brush = new RectangleShape(bounds, start, end);
		}
		Path shape = Path.fromBounds(bounds);
		shape.setBrush(brush);
		return shape;
	}

	private Path buildTriangle(int[] mesh, long[] vertexes, ArgbColor[] colors) {
		long[] corners = { vertexes[mesh[0]], vertexes[mesh[1]], vertexes[mesh[2]] };
		ArgbColor[] cornerColors = { colors[mesh[0]], colors[mesh[1]], colors[mesh[2]] };
		Path shape = Path.fromPoints(corners, true, true);
		// The channel sums are at most 765, so the integer division gives the mean rounded down.
		// Example: red 255, 0 and 0 gives 85.
		float x = 0, y = 0;
		int red = 0, green = 0, blue = 0;
		for (int k = 0; k < 3; k++) {
			// Each coordinate is divided before it is added, so the sum is the centroid.
			x += PackedPointF.getX(corners[k]) / 3;
			y += PackedPointF.getY(corners[k]) / 3;
			red += cornerColors[k].red();
			green += cornerColors[k].green();
			blue += cornerColors[k].blue();
		}
		// a path gradient over the triangle: the corner colours on the boundary, their mean at the centroid
		TextureBrushObject brush = new TextureBrushObject(shape.copy(), PackedPointF.pack(x, y));
		brush.setColor(new ArgbColor(red / 3, green / 3, blue / 3));
		brush.setPoints(cornerColors);
		shape.setBrush(brush);
		return shape;
	}
}
