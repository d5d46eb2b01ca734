package com.zaldavan.style;

/**
 * What kind of field a field is: its info gives the keyword its code starts with (IF, SET,
 * DATE...), from which FieldType.parseFieldType gives the type code.
 */
class FieldDescriptor {
    private final Info info;

    FieldDescriptor(String keyword) {
        // The keyword is stored unchanged as the info's id, so FieldType.parseFieldType sees it as
        // written.
        this.info = new Info(keyword);
    }

    Info getInfo() {
        return info;
    }

    static class Info {
        private final String id;

        Info(String id) {
            this.id = id;
        }

        String getId() {
            return id;
        }
    }
}
