/*
 * Entry point for building the component: builder() gives a Builder that needs a MetrixModule, and
 * build() wraps it in a MetrixComponentImpl.
 */
package ir.dorravo.dagger;

import app.metrix.di.MetrixComponentImpl;
import app.metrix.di.MetrixModule;

import dagger.internal.Preconditions;

public final class DaggerMetrixComponent {
  private DaggerMetrixComponent() {
  }

  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    private MetrixModule metrixModule;

    private Builder() {
    }

    public Builder metrixModule(MetrixModule metrixModule) {
      this.metrixModule = Preconditions.checkNotNull(metrixModule);
      return this;
    }

    public MetrixComponent build() {
      // Calling build() before metrixModule(...) throws here; passing null to metrixModule throws
      // earlier, in checkNotNull.
      Preconditions.checkBuilderRequirement(metrixModule, MetrixModule.class);
      return new MetrixComponentImpl(metrixModule);
    }
  }
}
