package com.util;

/** Declared as a field type by the booking screens; they use none of its members. */
public class MsgApplication {
}
