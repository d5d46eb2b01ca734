package imaging;

import java.util.ArrayList;
import java.util.List;

/**
 * The base of the model groups (xs:all, xs:choice, xs:sequence): the particles as read, and the
 * particles as compiled, from which content models are built.
 */
public abstract class ModelGroup extends XmlSchemaParticle {

  private final List<Component> particles = new ArrayList<Component>();
  /**
   * copyOptimizedItems fills this list in step with particles.
   */
  private final List<Component> allParticles = new ArrayList<Component>();

  public List<Component> getParticles() {
    return particles;
  }

  public List<Component> getAllParticles() {
    return allParticles;
  }

  /**
   * Adds the optimized form of each particle to the target's particles, leaving out those that
   * can never match.
   */
  void copyOptimizedItems(ModelGroup target) throws Exception {
    for (Component item : particles) {
      // The copy, not the original, goes into the target.
      XmlSchemaParticle particle = ((XmlSchemaParticle) item).copy(false);
      // An identity test against the shared empty particle; an equal but distinct instance would
      // be kept.
      if (particle == XmlSchemaParticle.empty) {
        continue;
      }
      target.particles.add(particle);
      target.allParticles.add(particle);
    }
  }
}
