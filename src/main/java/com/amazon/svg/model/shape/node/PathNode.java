package com.amazon.svg.model.shape.node;

import com.amazon.svg.model.shape.path.Path;

/**
 * A shape drawn along a path.
 */
public class PathNode extends SvgNode
{
  /**
   * Null until setPath is called. The path given is held, not copied.
   */
  private Path path;

  @Override
  public NodeType getType()
  {
    return NodeType.PATH;
  }

  public Path getPath()
  {
    return path;
  }

  public void setPath(Path path)
  {
    this.path = path;
  }
}
