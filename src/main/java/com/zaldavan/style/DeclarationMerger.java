/*
 * Resolves explicit inherit values against a parent's declarations. It then copies in the parent's
 * inheritable properties that the current rule set does not define.
 */
package com.zaldavan.style;

import java.util.ArrayList;
import imaging.ListUtils;

class DeclarationMerger
{
    void mergeInherited(RuleSet current, StyleDeclarations parentStyle)
    {
        // Names are collected first so that the rule set is not changed while it is being
        // iterated.
        ArrayList<String> inheritProperties = new ArrayList<String>();
        for (Declaration2 property : (Iterable<Declaration2>) current)
        {
            if (property.getValue().matches(CssValue.INHERIT))
                ListUtils.addAndGetIndex(inheritProperties, property.getName());
        }

        for (String propertyName : inheritProperties)
        {
            current.remove(propertyName);
            Declaration2 inheritedProperty = parentStyle.getDeclaration(propertyName);
            // If the parent lacks the property or also holds inherit, the property stays removed
            // instead of being re-added.
            if (inheritedProperty != null && !inheritedProperty.getValue().matches(CssValue.INHERIT))
            {
                current.add(inheritedProperty);
            }
        }

        // Runs after the inherit pass, so properties resolved there are not overwritten.
        for (Declaration2 property : (Iterable<Declaration2>) parentStyle)
        {
            if (!property.isInherited())
                continue;
            if (current.getDeclaration(property.getName()) == null)
                current.add(property);
        }
    }
}
