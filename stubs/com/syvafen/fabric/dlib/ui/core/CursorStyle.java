// Stand-in for dlib (com.syvafen.fabric.dlib.ui.core.CursorStyle): the pointer shape over a component; only what DJobs calls.
package com.syvafen.fabric.dlib.ui.core;

public enum CursorStyle { NONE, HAND }
