package imaging;

public class Descriptor extends CompositeNode {

  @Override
  public void accept(Visitor visitor) throws Exception {
    visitor.enter(this);
    super.accept(visitor);
    visitor.exit(this);
  }
}
