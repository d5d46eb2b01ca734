/*
 * Begins a session scope on construction; close ends it, bracketing the work between.
 */
package com.zaldavan.style;

class ScopeGuard {
  private Document2 session;

  ScopeGuard(Document2 session) {
    this.session = session;
    this.session.beginScope();
  }

  public void close() {
    this.session.endScope();
  }
}
