/*
 * Sets up a company's VAT and IRPF mode choices on an IrpfVatView. On session resume, if a company
 * is set, it shows the help and IRPF section that match isAutonomo. It takes the VAT modes from
 * the company's fiscal region, then fetches IRPF modes for autonomo companies before resolving
 * VAT. loadVatTypes makes sure the company holds a valid VAT type and, for autonomo companies, a
 * valid IRPF mode. It defaults to the first entry when the stored id is 0 or not found, and shows
 * the chosen names. pickVatMode and pickIrpfMode let the user override those choices from the
 * lists held in the fields.
 */
package com.jalnonix.core.presenters;

import com.jalnonix.core.api.models.ApiError;
import com.jalnonix.core.api.models.user.Company;
import com.jalnonix.core.api.models.user.Country;
import com.jalnonix.core.api.models.user.FiscalRegion;
import com.jalnonix.core.api.models.user.VatMode;
import com.jalnonix.core.api.models.user.configuration.IrpfEstimationMode;
import com.jalnonix.core.service.ApiCallbacks.Callback;
import com.jalnonix.core.service.ConfigurationService;
import com.jalnonix.core.data.base.IrpfVatView;

import java.util.List;

public class TaxModesPresenter extends BaseProgressPresenter<IrpfVatView> {

  /**
   * Fetched at most once per presenter, and only for autonomo companies. It stays null until then
   * and is passed to the view as it is by pickIrpfMode.
   */
  private List<IrpfEstimationMode> irpfModes;

  /**
   * Taken from the fiscal region on every resume. If the region has none, it is filled from the
   * matching region of the fetched country.
   */
  private List<VatMode> vatModes;

  private Company company;

  @Override
  protected void onSessionResume() {
    Company c = this.company;
    // Without a company the resume does nothing and leaves the view as it is.
    if (c == null) {
      return;
    }

    if (c.isAutonomo()) {
      view.showSoleTraderHelp();
      view.showIrpfSection();
    } else {
      view.showSocietyHelp();
      view.hideIrpfSection();
    }

    // Load data
    FiscalRegion fiscalRegion = company.getFiscalRegion();
    // This may be null, in which case fetchVatModes falls back to fetching the company's country.
    vatModes = fiscalRegion.getVatModes();
    loadIrpfModes();
  }

  /**
   * Load the vat types and use the company to
   * set default values and fetch the display names.
   */
  private void loadVatTypes() {
    fetchVatModes(new Callback<List<VatMode>>() {
      @Override
      public void onSuccess(List<VatMode> data) {
        // A stored id of 0 means nothing has been chosen yet. For example, a stored id 5 missing
        // from [3, 7] makes 3 the company's VAT type, while a stored 7 keeps 7 and only shows its
        // name. Whenever a default is taken, the list must be non-empty.
        long vatTypeId = company.getVatTypeId();
        VatMode selected = null;
        if (vatTypeId != 0L) {
          for (VatMode mode : data) {
            if (mode.getId() == vatTypeId) {
              selected = mode;
              break;
            }
          }
          if (selected == null) {
            selected = data.get(0);
            company.setVatTypeId(selected.getId());
            company.setVatTypeCode(selected.getCode());
          }
          if (view != null) {
            view.setVatName(selected.getName());
          }
        } else {
          selected = data.get(0);
          company.setVatTypeId(selected.getId());
          company.setVatTypeCode(selected.getCode());
          if (view != null) {
            view.setVatName(selected.getName());
          }
        }

        // By this point loadIrpfModes has filled irpfModes for autonomo companies. The same rule
        // applies: a missing or 0 id is replaced by the first mode.
        if (company.isAutonomo()) {
          IrpfEstimationMode irpfMode = null;

          long irpfModeId = company.getIrpfModeId();
          if (irpfModeId != 0L) {
            for (IrpfEstimationMode mode : irpfModes) {
              // Ids are compared through intValue, which matches the int stored by setIrpfModeId.
              if (mode.getId().intValue() == irpfModeId) {
                irpfMode = mode;
                break;
              }
            }
            if (irpfMode == null) {
              irpfMode = irpfModes.get(0);
              company.setIrpfModeId(irpfMode.getId().intValue());
              company.setIrpfModeCode(irpfMode.getCode());
            }
            if (view != null) {
              view.setIrpfName(irpfMode.getName());
            }
          } else {
            irpfMode = irpfModes.get(0);
            company.setIrpfModeCode(irpfMode.getCode());
            company.setIrpfModeId(irpfMode.getId().intValue());
            if (view != null) {
              view.setIrpfName(irpfMode.getName());
            }
          }
        }
      }

      @Override
      public void onFailure(Throwable throwable, ApiError apiError) {
        timber.log.Timber.e(throwable);
        if (view != null) {
          // Any failure to load VAT modes ends in showErrorAndExit.
          view.showErrorAndExit(throwable.getMessage());
        }
      }
    });
  }

  /**
   * Load the IRPF modes and use the company to
   * set default values and fetch the display names.
   */
  private void loadIrpfModes() {
    // Non-autonomo companies, and autonomo ones whose modes are already held, go straight to VAT
    // resolution.
    if (!company.isAutonomo() || irpfModes != null) {
      loadVatTypes();
      return;
    }
    view.showProgress();
    ConfigurationService.fetchIrpfEstimationModes(new Callback<List<IrpfEstimationMode>>() {
      @Override
      public void onSuccess(List<IrpfEstimationMode> data) {
        // If the view is gone, the result is discarded and irpfModes stays null, so the next
        // resume fetches again.
        if (view != null) {
          view.hideProgress();
          irpfModes = data;
          loadVatTypes();
        }
      }

      @Override
      public void onFailure(Throwable throwable, ApiError apiError) {
        if (view != null) {
          view.hideProgress();
          view.showErrorAndExit(throwable.getMessage());
        }
      }
    });
  }

  /**
   * Fetches the VAT modes and passes the result back to the
   * callback. If a vat mode was already loaded, it simply
   * calls the callback. If the company's fiscal region has the vat modes,
   * it loads them from there. In other case, it will use the
   * ConfigurationService.
   *
   * @param callback a callback to pass the vat types to.
   */
  private void fetchVatModes(final Callback<List<VatMode>> callback) {
    if (vatModes != null && callback != null) {
      callback.onSuccess(vatModes);
      return;
    }
    // A list found on the region is returned without being stored in vatModes.
    List<VatMode> list = company.getFiscalRegion().getVatModes();
    if (list != null) {
      if (callback != null) {
        callback.onSuccess(list);
      }
      return;
    }

    long country = company.getCountryId();
    // The data is loaded with a ConfigurationService call
    if (view != null) {
      view.showProgress();
      ConfigurationService.fetchCountry(country, new Callback<Country>() {
        @Override
        public void onSuccess(Country data) {
          long fiscalRegionId = company.getFiscalRegionId();
          FiscalRegion fiscalRegion = null;
          // The fiscal region is matched by id among the country's regions. When none matches,
          // this callback's own onFailure hides progress and forwards the error.
          for (FiscalRegion region : data.getFiscalRegions()) {
            if (region.getId() == fiscalRegionId) {
              fiscalRegion = region;
              break;
            }
          }
          if (fiscalRegion == null) {
            onFailure(
                    new IllegalStateException("Could not find the fiscal region " + fiscalRegionId),
                    null);
            return;
          }

          // Load the vat modes
          vatModes = fiscalRegion.getVatModes();
          if (view != null) {
            view.hideProgress();
          }

          if (callback != null) {
            callback.onSuccess(vatModes);
          }
        }

        @Override
        public void onFailure(Throwable throwable, ApiError apiError) {
          if (view != null) {
            view.hideProgress();
          }
          if (callback != null) {
            callback.onFailure(throwable, apiError);
          }
        }
      });
    }
  }

  public void pickVatMode() {
    // Shows the list held in vatModes, which can still be null before loading finishes. A
    // selection updates the company's code and id and the displayed name.
    view.showVatModes(vatModes, new IrpfVatView.VatModeCallback() {
      @Override
      public void onVatModeSelected(VatMode vatMode) {
        company.setVatTypeCode(vatMode.getCode());
        company.setVatTypeId(vatMode.getId());
        view.setVatName(vatMode.getName());
      }
    });
  }

  /**
   * Set the company to load the data from.
   */
  public void setCompany(Company company) {
    this.company = company;
  }

  public void pickIrpfMode() {
    // Like pickVatMode, a selection writes code and id to the company and shows the name. The id
    // is narrowed to int through intValue.
    view.showIrpfModes(irpfModes, new IrpfVatView.IrpfEstimationModeCallback() {
      @Override
      public void onIrpfModeSelected(IrpfEstimationMode mode) {
        company.setIrpfModeCode(mode.getCode());
        company.setIrpfModeId(mode.getId().intValue());
        view.setIrpfName(mode.getName());
      }
    });
  }
}
