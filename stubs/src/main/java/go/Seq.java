// Stand-in for gomobile's runtime class go.Seq (it ships with the libtvcar binding, which no registry serves).
// MyApplication hands it the application context, which the Go side reads; the stand-in engines need none.
package go;

public class Seq {
    private static Object context;

    public static void setContext(Object ctx) {
        // The context is only kept here; gomobile's own Seq passes it on to the Go runtime.
        context = ctx;
    }
}
