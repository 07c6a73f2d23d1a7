/*
 * Holds one ContainerListFragment reference in a final field.
 */
package app.britedex.list;

public final class ModelHolder
{
    public final ContainerListFragment model;

    public ModelHolder(ContainerListFragment model)
    {
        this.model = model;
    }
}
