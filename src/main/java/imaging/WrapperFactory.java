/*
 * Chooses a ClassInfo subclass by which of two optional objects is given: both yields a
 * DualValueInfo, only the placeholder a FirstValueInfo, only the factory a SecondValueInfo, and
 * neither a plain ClassInfo. The placeholder is what getValue returns and the factory what
 * getRawValue returns; an absent one keeps ClassInfo's null. One private instance serves both
 * static create methods.
 */
package imaging;

class WrapperFactory {
    private static WrapperFactory INSTANCE = new WrapperFactory();

    static ClassInfo create(Class cls, Object placeholder) {
        // Passes a null factory, so this form yields a FirstValueInfo or a plain ClassInfo.
        return WrapperFactory.create(cls, placeholder, null);
    }

    static ClassInfo create(Class cls, Object placeholder, Object factory) {
        return INSTANCE.createInfo(cls, placeholder, factory);
    }

    private WrapperFactory() {
    }

    private ClassInfo createInfo(Class cls, Object placeholder, Object factory) {
        if (placeholder != null && factory != null) {
            return new DualValueInfo(cls, placeholder, factory);
        }
        if (placeholder != null) {
            return new FirstValueInfo(cls, placeholder);
        }
        if (factory != null) {
            return new SecondValueInfo(cls, factory);
        }
        return new ClassInfo(cls);
    }

    /**
     * Inherits getRawValue from SecondValueInfo and adds getValue, so it answers both accessors.
     */
    private class DualValueInfo extends SecondValueInfo {
        private Object placeholder;

        DualValueInfo(Class cls, Object placeholder, Object factory) {
            super(cls, factory);
            this.placeholder = placeholder;
        }

        @Override
        public Object getValue() {
            return this.placeholder;
        }
    }

    private class SecondValueInfo extends ClassInfo {
        private Object secondary;

        SecondValueInfo(Class cls, Object factory) {
            super(cls);
            this.secondary = factory;
        }

        @Override
        public Object getRawValue() {
            return this.secondary;
        }
    }

    private class FirstValueInfo extends ClassInfo {
        private Object placeholder;

        FirstValueInfo(Class cls, Object placeholder) {
            super(cls);
            this.placeholder = placeholder;
        }

        @Override
        public Object getValue() {
            return this.placeholder;
        }
    }

}
