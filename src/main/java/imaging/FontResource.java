package imaging;

/**
 * A font resource whose data (the font file bytes) a ParticleSupplier opens as streams.
 */
interface FontResource {
  /**
   * The whole font file; each stream the supplier opens reads from these bytes.
   */
  byte[] getData();
}
