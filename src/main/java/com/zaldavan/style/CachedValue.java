/*
 * Base for value objects whose hash is computed once, from the fields a subclass feeds in through
 * updateHash and the mix methods. Each mix adds to a running hash and scrambles it, and a final
 * avalanche runs once. From then on the instance counts as cached, and any setter that calls
 * checkMutable throws.
 */
package com.zaldavan.style;

import imaging.Intent;
import imaging.ObjectUtils;

abstract class CachedValue {
  StyleOwner owner;
  private int hash;
  private boolean hashed;

  CachedValue(StyleOwner owner) {
    this.owner = owner;
  }

  /**
   * Cheap pre-check for equals that needs the same runtime class and equal hashes; calling
   * hashCode here freezes both instances.
   */
  protected boolean sameKind(Object other) {
    return other != null && getClass() == other.getClass() && hashCode() == other.hashCode();
  }
  
  @Override
  public int hashCode() {
    // The flag is set and the hash reset to zero before updateHash runs, so the mix methods always
    // start from a fresh sum.
    if (!hashed) {
      hashed = true;
      hash = 0;
      updateHash();
      hash += (hash << 3);
      hash ^= (hash >> 11);
      hash += (hash << 15);
    }
    return hash;
  }

  protected abstract void updateHash();

  /**
   * Null adds nothing but still scrambles, so a null field still shifts the hash of the fields
   * mixed after it.
   */
  protected void mixIn(Object obj) {
    if (null != obj) {
      hash += obj.hashCode();
    }
    scramble();
  }

  /**
   * Unlike mixIn, a null argument throws NullPointerException here.
   */
  protected void mixObject(Object obj) {
    hash += obj.hashCode();
    scramble();
  }

  protected void mixInt(int i) {
    hash += i;
    scramble();
  }
  
  private void scramble() {
    hash += (hash << 10);
    hash ^= (hash >> 6);
  }

  protected boolean arraysEqual(Object[] first, Object[] second) {
    if (first == second)
      return true;

    if (first == null || second == null)
      return false;

    if (first.length != second.length)
      return false;

    for (int i = 0; i < first.length; i++) {
      if (!ObjectUtils.equalsNullSafe(first[i], second[i]))
        return false;
    }

    return true;
  }
  
  protected boolean intArraysEqual(int[] first, int[] second) {
    return java.util.Arrays.equals(first, second);
  }
  
  protected void mixInts(int[] instances) {
    for (int i : instances) {
      mixInt(i);
    }
  }

  /**
   * An instance without an owner always counts as cached, which makes canonicalize return it
   * unchanged.
   */
  boolean isCached(){
    if(owner == null) {
      return true;
    }
    return hashed;
  }

  protected void checkMutable() {
    if (hashed) {
      throw new IllegalStateException("This instance is cached and cannot be modified.");
    }
  }
}
