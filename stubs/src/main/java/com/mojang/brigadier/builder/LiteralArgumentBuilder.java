// Stand-in of Brigadier's LiteralArgumentBuilder (not served by any registry here): a fixed word.
package com.mojang.brigadier.builder;

import java.util.Map;

/**
 * Exact-word matching is this stub's own; Brigadier's builder has no match method.
 */
public class LiteralArgumentBuilder<S> extends ArgumentBuilder<S, LiteralArgumentBuilder<S>> {
    private final String literal;

    protected LiteralArgumentBuilder(String literal) {
        this.literal = literal;
    }

    public static <S> LiteralArgumentBuilder<S> literal(String name) {
        return new LiteralArgumentBuilder<>(name);
    }

    @Override
    protected LiteralArgumentBuilder<S> getThis() {
        return this;
    }

    @Override
    public boolean match(String word, Map<String, Object> parsed) {
        return literal.equals(word);
    }
}
