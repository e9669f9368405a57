// Small stand-in for Kalle 0.1.x (com.yanzhenjie:kalle), which no repository serves: only what the app calls, on OkHttp.
package com.yanzhenjie.kalle;

/** A request; only its builder's tag is used. */
public abstract class Request {

    public abstract static class Api<T extends Api<T>> {

        private Object mTag;

        /** The tag that {@code cancel(tag)} finds the request by. */
        @SuppressWarnings("unchecked")
        public T tag(Object tag) {
            mTag = tag;
            return (T) this;
        }

        protected Object getTag() {
            return mTag;
        }
    }
}
