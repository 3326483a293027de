// Stand-in for the host's CommandSyntaxException: a parse failure at a cursor position.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    private final int cursor;

    public CommandSyntaxException(String message, int cursor) {
        super(message + " at position " + cursor);
        this.cursor = cursor;
    }

    public int getCursor() {
        return cursor;
    }
}
