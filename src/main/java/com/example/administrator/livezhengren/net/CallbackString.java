package com.example.administrator.livezhengren.net;

import com.example.administrator.livezhengren.request.Callback;

/** The name NoteActivity gives the {@link Callback}. */
public abstract class CallbackString extends Callback {
}
