/*
 * Content stream that differs from its base only by reporting resource type 4.
 */
package imaging;

class CmykColorSpace extends ContentStream {
    
    CmykColorSpace(Document3 document3) throws Exception {
        super(document3);
    }
    
    @Override
    int getResourceType() {
        return 4;
    }
    
}
