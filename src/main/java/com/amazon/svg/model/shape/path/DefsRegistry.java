package com.amazon.svg.model.shape.path;

import java.util.HashMap;
import java.util.Map;

/**
 * The paths defined in an SVG's defs, by id, for use elements to refer to.
 */
public class DefsRegistry
{
  private final Map<String, Path> paths = new HashMap<>();

  public void register(String id, Path path)
  {
    // A later path under the same id replaces the earlier one.
    paths.put(id, path);
  }

  /**
   * @return the path registered under the id, or null
   */
  public Path getPath(String id)
  {
    return paths.get(id);
  }
}
