package registry;

import O0.l_2;

public final class TypePair {
    public final l_2 factory;
    public final Class modelClass;

    /**
     * The constructor takes modelClass before factory, the reverse of field order.
     */
    public TypePair(Class modelClass, l_2 factory) {
        this.modelClass = modelClass;
        this.factory = factory;
    }
}
