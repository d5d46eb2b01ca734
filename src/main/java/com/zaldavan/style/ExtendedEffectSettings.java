/*
 * Inherits every accessor of EffectSettings but reports type code 3 instead of 2.
 */
package com.zaldavan.style;

class ExtendedEffectSettings extends EffectSettings implements SettingsExt {
	@Override
	int getType() {
		return 3;
	} 
}
