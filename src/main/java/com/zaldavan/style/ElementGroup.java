/*
 * Holds a list of BaseLayer children plus a MarkerSettings and a ChartValues, each created on
 * first access, and attach binds them to a ChartModel's style. Every child added by accept or made
 * by copy points back at the group that holds it.
 */
package com.zaldavan.style;

import imaging.ListUtils;
import java.util.ArrayList;
import java.util.Iterator;

class ElementGroup implements Cloneable {

	ElementGroup() {
		children = new ArrayList();
	}

	void accept(BaseLayer baselayer) {
		baselayer.setGeometry(this);
		ListUtils.addAndGetIndex(children, baselayer);
	}

	void attach(ChartModel chartmodel) {
		parent = chartmodel;
		getShape3d().applyStyle(chartmodel.getStyle());
		getShape3d().getDefaultRunProps().attach(this, chartmodel.getStyle());
		getScene3d().attach(this, chartmodel.getStyle());
	}

	ElementGroup copy() {
		ElementGroup elementgroup;
		// clone() leaves every field shared with the source, so the steps below replace the
		// settings objects and the child list with copies.
		elementgroup = (ElementGroup) copyObject();
		if (shape3d != null) {
			elementgroup.shape3d = shape3d.copy();
		}
		if (scene3d != null) {
			elementgroup.scene3d = scene3d.copy();
		}
		if (children != null) {
			ArrayList arraylist = new ArrayList();
			BaseLayer baselayer;
			for (Iterator iterator = children.iterator(); iterator.hasNext();) {
				BaseLayer baselayer1 = (BaseLayer) iterator.next();
				baselayer = baselayer1.duplicate();
				// Points each duplicate at the new group instead of the source group.
				baselayer.setGeometry(elementgroup);
				ListUtils.addAndGetIndex(arraylist, baselayer);
			}
			elementgroup.children = arraylist;
		}
		return elementgroup;
	}

	/**
	 * Returns the live list, so anything added through it skips the back-reference that accept
	 * sets.
	 */
	ArrayList<BaseLayer> getChildren() {
		return children;
	}

	MarkerSettings getShape3d() {
		if (shape3d == null)
			shape3d = new MarkerSettings();
		return shape3d;
	}

	ChartValues getScene3d() {
		if (scene3d == null)
			scene3d = new ChartValues();
		return scene3d;
	}

	protected Object copyObject() {
		Object obj;
		try {
			obj = clone();
		} catch (CloneNotSupportedException clonenotsupportedexception) {
			throw new IllegalStateException(clonenotsupportedexception);
		}
		return obj;
	}

	private ArrayList children;
	private ChartValues scene3d;
	private MarkerSettings shape3d;
	private ChartModel parent;
}
