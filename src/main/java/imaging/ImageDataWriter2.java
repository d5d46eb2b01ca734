/*
 * Binds an expression that yields image data to a template property and writes that data through a
 * Printer when the property is output. The constructor checks the expression's declared result
 * type once and stores it as a kind code from 0 to 3. Each write then evaluates the expression and
 * sends the value to the Printer method that matches that code, so the type check is never
 * repeated.
 */
package imaging;

import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.util.Map;

class ImageDataWriter2 extends Property {
    private Aggregator expression;
    private int dataKind;
    
    ImageDataWriter2(Object parent, Object memberInfo, Aggregator expression) {
        super(parent, memberInfo);
        this.expression = expression;
        this.dataKind = detectDataKind(expression);
    }
    
    /**
     * Checks run in a fixed order: byte[] and String must match exactly, while InputStream and
     * BufferedImage also accept subclasses. Any other type throws a TemplateException while the
     * property is being built, not later during writing.
     */
    private static int detectDataKind(Aggregator expression) {
        if (expression.getType() == byte[].class) {
            return 0;
        }
        
        if (InputStream.class.isAssignableFrom(expression.getType())) {
            return 1;
        }
        
        if (BufferedImage.class.isAssignableFrom(expression.getType())) {
            return 2;
        }
        
        if (expression.getType() == String.class) {
            return 3;
        }
        
        throw new TemplateException(StringUtils2.format("An expression providing image data should return a byte array, a string, or an instance of type '{0}' or '{1}'.",
                new Object[] { ByteSink.class, BufferedImage.class }));
    }
    
    @Override
    protected void write(Printer printer, Object parent, Object memberInfo, Map properties) throws Exception {
        // The value is cast by the kind chosen at construction, so the expression must keep
        // returning that type. A null value passes every cast unchanged and goes on to the
        // Printer.
        Object data = expression.evaluate();
        
        // 根据数据类型调用适当的方法
        switch (dataKind) {
            case 0: // 字节数组
                printer.writeImageBytes(parent, memberInfo, (byte[]) data);
                break;
                
            case 1: // 输入流
                printer.writeImageStream(parent, memberInfo, ByteSink.fromStream((InputStream) data));
                break;
                
            case 2: // 图像
                printer.writeBufferedImage(parent, memberInfo, (BufferedImage) data);
                break;
                
            case 3: // 字符串
                printer.writeImageString(parent, memberInfo, (String) data);
                break;
                
            default:
                // detectDataKind returns only 0 to 3 or throws, so this branch can run only if
                // dataKind is changed somewhere else.
                throw new IllegalStateException();
        }
    }
}
