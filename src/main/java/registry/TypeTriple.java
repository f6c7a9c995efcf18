package registry;

import O0.k_2;

/**
 * Immutable holder whose fields are set only by the constructor.
 */
public final class TypeTriple {
    public final Class dataClass;
    public final Class resourceClass;
    public final k_2 transcoder;

    public TypeTriple(Class dataClass, Class resourceClass, k_2 transcoder) {
        this.dataClass = dataClass;
        this.resourceClass = resourceClass;
        this.transcoder = transcoder;
    }
}
