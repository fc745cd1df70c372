package com.sybevik.sortlistview;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CharacterParserTest {
    private final CharacterParser parser = CharacterParser.getInstance();

    @Test
    public void spellsChineseAndKeepsOtherCharacters() {
        assertEquals("beijing", parser.getSpelling("北京"));
        assertEquals("aodi", parser.getSpelling("奥迪"));
        assertEquals("lv", parser.getSpelling("绿"));
        assertEquals("MGmingjue", parser.getSpelling("MG名爵"));
        assertEquals("3", parser.getSpelling("3"));
    }

    @Test
    public void citiesTakeTheirWordReading() {
        assertEquals("chongqing", parser.getSpelling("重庆"));
        assertEquals("xiamen", parser.getSpelling("厦门"));
    }
}
