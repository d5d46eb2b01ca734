/*
 * Fills attribute 326 with path commands when a shape has vertices in 325 but no paths. The
 * command list comes from the shape type in 4155 or from the formula type in 324. It also packs
 * path commands into ints and unpacks them again.
 */
package com.zaldavan.style;

class ShapePathConfigurer {

    // Generates default paths when the shape has vertices but no paths.
    static void configurePaths(AttributeReader attrs) {
        // Defaults to 1 when 324 is absent; 324 is removed as soon as it is read, even if the
        // method later returns early.
        int formulaType = 1;
        Object value = attrs.getObject(324);
        if (value != null) {
            formulaType = (Integer) value;
            attrs.removeKey(324);
        }

        Point2[] vertices = (Point2[])attrs.getObject(325);
        if (vertices == null || vertices.length == 0) {
            // No way to draw the shape.
            return;
        }

        PathCommand[] paths = (PathCommand[])attrs.getObject(326);
        if (paths != null && paths.length > 0) {
            // Already have a definition.
            return;
        }

        // 4155 must be present and an Integer, or this line throws; type 19 takes its paths from
        // the cached definition of shape type 19.
        if (((Integer) attrs.getObject(4155)).intValue() == 19) {
            paths = defaultPaths();
        }
        else {
            // Build the paths from the vertex count according to the formula type.
            switch (formulaType) {
                // Type 1 counts vertices.length - 1. Types 3 and 2 use (length - 1) / 3, so 7
                // vertices give 2, and type 2 omits the (3, 1) command.
                case 1:
                    paths = new PathCommand [] {
                            new PathCommand(2, 0),
                            new PathCommand(0, vertices.length - 1),
                            new PathCommand(3, 1),
                            new PathCommand(4, 0)
                    };
                    break;
                case 3:
                    paths = new PathCommand [] {
                            new PathCommand(2, 0),
                            new PathCommand(1, (vertices.length - 1) / 3),
                            new PathCommand(3, 1),
                            new PathCommand(4, 0)
                    };
                    break;
                case 2:
                    paths = new PathCommand [] {
                            new PathCommand(2, 0),
                            new PathCommand(1, (vertices.length - 1) / 3),
                            new PathCommand(4, 0)
                    };
                    break;

                default:
                    // Any other formula type gives the type 1 list without the (3, 1) command.
                    paths = buildPaths(vertices);
                    break;
            }
        }
        attrs.setValue(326, paths);
    }

    private static PathCommand[] defaultPaths() {
        PropertyCollection source = ShapeTypeCache.loadShapeType(19);
        return (PathCommand[])source.getObject(326);
    }

    private static PathCommand[] buildPaths(Point2[] vertices) {
        return new PathCommand [] {
                new PathCommand(2, 0),
                new PathCommand(0, vertices.length - 1),
                new PathCommand(4, 0)
        };
    }

    /**
     * The top 3 bits hold the type and the low 13 bits the count; types 5 and 6 take the whole
     * high byte as type and the low byte as count. Example: 0x2005 gives type 1, count 5.
     */
    static PathCommand decodeOp(int value) {
        int type = (value & 0xe000) >> 13;
        if (type == 5 || type == 6) {
            // Actual type is in the high byte.
            return new PathCommand((value & 0xff00) >> 8, value & 0xff);
        }
        return new PathCommand(type, value & 0x1fff);
    }

    static int encodeOp(PathCommand op) {
        // Reverses decodeOp: types of 160 and above go in the high byte, others in the top 3 bits.
        // Example: type 1 with count 5 gives 0x2005.
        if (op.getPathType() >= 160) {
            return op.getPathType() << 8 | op.getCount();
        }
        return op.getCount() | (op.getPathType() << 13);
    }
}
