/*
 * Groups a data class, a resource class and a ResourceTranscoder into one object, with all three
 * final fields set once by the constructor.
 */
package registry;

import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;

public final class TypeTriple {
    public final Class dataClass;
    public final Class resourceClass;
    public final ResourceTranscoder transcoder;

    public TypeTriple(Class dataClass, Class resourceClass, ResourceTranscoder transcoder) {
        this.dataClass = dataClass;
        this.resourceClass = resourceClass;
        this.transcoder = transcoder;
    }
}
