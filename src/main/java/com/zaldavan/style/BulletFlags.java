/*
 * Holds four list-bullet settings as plain strings: two flag texts that start as "true" and
 * "false", and a prefix and suffix that stay null until set.
 */
package com.zaldavan.style;

class BulletFlags
{
  private String enabled = "true";
  private String prefix;
  private String suffix;
  private String linked = "false";

  String getEnabled() {
    return this.enabled;
  }

  void setEnabled(String enabled) {
    this.enabled = enabled;
  }

  String getPrefix() {
    return this.prefix;
  }

  void setPrefix(String prefix) {
    this.prefix = prefix;
  }

  String getSuffix() {
    return this.suffix;
  }

  void setSuffix(String suffix) {
    this.suffix = suffix;
  }

  String getLinked() {
    return this.linked;
  }

  void setLinked(String linked) {
    this.linked = linked;
  }
}
