/*
 * Base visitor for annotation values that forwards each call to an optional delegate. With no
 * delegate it does nothing, or returns null for the nested visitors. Subclasses override methods
 * to act on the values. The api field records which of the two accepted codes the visitor was
 * built with.
 */
package imaging;

public abstract class AnnotationVisitor {
	
	
	protected final int api;
	
	
	protected AnnotationVisitor delegate;
	
	
	public AnnotationVisitor(final int api) {
		this(api, null);
	}
	
	
	public AnnotationVisitor(final int api, final AnnotationVisitor av) {
		// Only these two api codes are accepted; any other value fails construction.
		if (api != 262144 && api != 327680) {
			throw new IllegalArgumentException();
		}
		this.api = api;
		this.delegate = av;
	}
	
	
	public void visit(final String name, final Object value) {
		if (delegate != null) {
			delegate.visit(name, value);
		}
	}
	
	
	public void visitEnum(
		final String name,
		final String desc,
		final String value)
	{
		if (delegate != null) {
			delegate.visitEnum(name, desc, value);
		}
	}
	
	
	public AnnotationVisitor visitAnnotation(
		final String name,
		final String desc)
	{
		if (delegate != null) {
			return delegate.visitAnnotation(name, desc);
		}
		return null;
	}
	
	
	public AnnotationVisitor visitArray(final String name) {
		if (delegate != null) {
			return delegate.visitArray(name);
		}
		return null;
	}
	
	
	public void visitEnd() {
		if (delegate != null) {
			delegate.visitEnd();
		}
	}
}
