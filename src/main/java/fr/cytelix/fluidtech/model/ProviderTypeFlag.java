/*
 * Immutable pair of a provider type and a boolean flag, both set once in the constructor.
 */
package fr.cytelix.fluidtech.model;

public final class ProviderTypeFlag {
    public final boolean flag;
    public final FluidProvider.ProviderType providerType;

    public ProviderTypeFlag(FluidProvider.ProviderType providerType, boolean flag) {
        this.providerType = providerType;
        this.flag = flag;
    }
}
