package com.zaldavan.style;

/**
 * The presOf content of a diagram layout node: the axis spec that selects the points whose text
 * the node presents.
 */
class Scene3dEffect extends LayoutNodeContent
{
  /**
   * One AxisSpec per node, filled in place through getScene.
   */
  private final AxisSpec scene = new AxisSpec();

  @Override
  int getKind()
  {
    // Kind 8 marks presOf content.
    return 8;
  }

  AxisSpec getScene()
  {
    return scene;
  }
}
