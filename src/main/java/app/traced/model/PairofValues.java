package app.traced.model;

public class PairofValues {
    String name;
    boolean bool;

    /**
     * Stores both arguments unchanged; a null name is kept and returned later by getName.
     */
    public PairofValues(String n, boolean b) {
        name = n;
        bool = b;
    }

    public boolean getBool() {
        return bool;
    }

    public String getName() {
        return name;
    }
}
