package imaging;

import java.util.ArrayList;

/**
 * A group of drawables under one transform, with an optional clip path and hyperlink; visitors
 * see enter, the children, then exit.
 */
public class Descriptor extends CompositeNode implements ClipOp {
  private Matrix transform = new Matrix();
  private Path clip;
  private LinkOp link;
  private Drawable type;
  private boolean nullable;

  @Override
  public void accept(Visitor visitor) throws Exception {
    visitor.enter(this);
    super.accept(visitor);
    visitor.exit(this);
  }

  public Matrix getTransform() {
    return this.transform;
  }

  public void setTransform(Matrix transform) {
    this.transform = transform;
  }

  public Path getClip() {
    return this.clip;
  }

  public void setClip(Path clip) {
    this.clip = clip;
  }

  public LinkOp getLink() {
    return this.link;
  }

  public void setLink(LinkOp link) {
    this.link = link;
  }

  /** A drawable kept beside the children rather than among them; copies of a layer drop it. */
  public Drawable getType() {
    return this.type;
  }

  public void setType(Drawable type) {
    this.type = type;
  }

  public void setNullable(boolean nullable) {
    this.nullable = nullable;
  }

  public void addAll(ArrayList list) {
    super.addAll(list);
  }

  /** Deep copy; the transform is copied too, so the copy can be moved on its own. */
  @Override
  public Descriptor copy() {
    Descriptor copy = (Descriptor)super.copy();
    if (this.transform != null)
      copy.transform = this.transform.copy();
    return copy;
  }

  /** Same settings and transform, no children. */
  public Descriptor copyShallow() {
    Descriptor copy = (Descriptor)copy(false);
    if (this.transform != null)
      copy.transform = this.transform.copy();
    return copy;
  }
}
