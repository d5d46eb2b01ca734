package com.amazon.yjhtmlmapper.mapping;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.amazon.yj.contentfeature.FeatureVersion;
import com.amazon.yj.contentfeature.ReflowableFeature;
import com.amazon.yj.contentfeature.VerticalFeature;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class HtmlStyleMapperTest {

    private static final ReflowableFeature REFLOW_TABLES =
            new ReflowableFeature("reflow-table", new FeatureVersion(2, 0), "display", Set.of("table"));

    @Test
    void newestMatchingVerticalFeatureWins() {
        VerticalFeature v1 = new VerticalFeature("vertical", new FeatureVersion(1, 0), "writing-mode", Set.of());
        VerticalFeature v21 = new VerticalFeature("vertical-rl", new FeatureVersion(2, 1), "writing-mode", Set.of("vertical-rl"));
        VerticalFeature v9 = new VerticalFeature("tcy", new FeatureVersion(9, 0), "text-combine-upright", Set.of());
        HtmlStyleMapper mapper = new HtmlStyleMapper(REFLOW_TABLES,
                new LinkedHashSet<>(List.of(v21, v9, v1)), null);

        assertTrue(VersionComparator.INSTANCE.compare(v1, v21) < 0);
        assertTrue(VersionComparator.INSTANCE.compare(v9, v21) > 0);
        assertSame(v21, mapper.mapStyle("writing-mode", "vertical-rl"));
        assertSame(v1, mapper.mapStyle("writing-mode", "vertical-lr"));
        // With vertical features present, a style none of them matches gives null, even when the
        // reflowable feature would match.
        assertNull(mapper.mapStyle("display", "table"));
    }

    @Test
    void withoutVerticalFeaturesTheReflowableFeatureIsSelected() {
        HtmlStyleMapper mapper = new HtmlStyleMapper(REFLOW_TABLES, Set.<VerticalFeature>of(), null);

        assertSame(REFLOW_TABLES, mapper.mapStyle("display", "table"));
        assertSame(ReflowableFeature.DEFAULT, mapper.mapStyle("display", "block"));
        // The single-feature constructor with a null vertical feature holds no vertical features.
        ReflowableFeature language = new ReflowableFeature("reflow-language", new FeatureVersion(1, 0), "lang", Set.of("fr"));
        assertSame(language, new HtmlStyleMapper(language, (VerticalFeature) null, null).mapStyle("lang", "fr"));
    }
}
