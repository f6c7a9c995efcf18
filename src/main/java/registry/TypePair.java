/*
 * Binds a class to a ResourceEncoder in one object whose two fields are final.
 */
package registry;

import com.bumptech.glide.load.ResourceEncoder;

public final class TypePair {
    public final ResourceEncoder factory;
    public final Class modelClass;

    public TypePair(Class modelClass, ResourceEncoder factory) {
        this.modelClass = modelClass;
        this.factory = factory;
    }
}
