package com.amazon.reporting;

import com.amazon.adapter.source.dom.SourceNode;
import com.amazon.issues.model.ErrorContext;

/**
 * Builds an {@link ErrorContext} step by step.
 */
public final class ErrorContextBuilder
{
  private String nodeName;
  private String sourceId;

  private ErrorContextBuilder()
  {
  }

  public static ErrorContextBuilder create()
  {
    return new ErrorContextBuilder();
  }

  public ErrorContextBuilder withNode(SourceNode node)
  {
    // A null node throws NullPointerException.
    this.nodeName = node.getDomNode().getNodeName();
    this.sourceId = node.getId();
    return this;
  }

  public ErrorContext build()
  {
    // Without withNode, both fields go in as null.
    return new ErrorContext(nodeName, sourceId);
  }
}
