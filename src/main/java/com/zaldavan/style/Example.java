package com.zaldavan.style;

/**
 * Opens a document and saves it in the format that the output name's extension names, for example
 * {@code Example input.rtf output.docx}.
 */
public class Example {

    public static void main(String[] args) throws Exception {
        // Exits with status 2 before args[0] or args[1] is read, so a wrong count never reaches
        // Context.
        if (args.length != 2) {
            System.err.println("usage: Example <input> <output>");
            System.exit(2);
        }
        Context document = new Context(args[0]);
        document.save(args[1]);
    }
}
