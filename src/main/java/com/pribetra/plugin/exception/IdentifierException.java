package com.pribetra.plugin.exception;

// No source gave an identifier.
public class IdentifierException extends Exception {
}
