/*
 * Turns a list of DML effects into output generators, keeping at most one generator per depth
 * value. Each effect goes through EffectResolver.create, and effects with no generator or with
 * depth 0 are dropped.
 */
package com.zaldavan.style;

import imaging.SortedArrayMap;
import java.util.ArrayList;
import java.util.Collection;

class EffectCollector {
	static Collection collectEffects(ArrayList effects, FontTable fontTable) {
		if (effects == null || effects.size() == 0) {
			return new ArrayList(0); 
		} 
		SortedArrayMap effectMap = new SortedArrayMap(); 
		for (DmlEffect effect : (ArrayList<DmlEffect>)effects) {
			EffectOutput generator = EffectResolver.create(effect, fontTable);
			if (generator == null || generator.getDepth() == 0) {
				continue; 
				} 
			// Worked case: a kind 3 effect and then a kind 11 effect at the same depth leave only
			// the kind 11 generator. A kind 5 effect at that depth that comes afterwards is
			// skipped.
			if (effectMap.hasKey(generator.getDepth())) { 
				if (keepsFirstOccurrence(effect)) {
					continue; 
				} else { 
					effectMap.remove(generator.getDepth()); 
					} 
				} 
			effectMap.put(generator.getDepth(), generator); 
		} 
		return effectMap.values(); 
	} 

	// Only a duotone effect replaces an earlier effect with the same key.
	private static boolean keepsFirstOccurrence(DmlEffect effect) {
		return effect.getKind() != 11; 
	} 
}
