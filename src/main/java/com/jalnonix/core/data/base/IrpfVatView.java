package com.jalnonix.core.data.base;

import com.jalnonix.core.api.models.user.VatMode;
import com.jalnonix.core.api.models.user.configuration.IrpfEstimationMode;

import java.util.List;

/**
 * Contract for the IrpfVatView.
 * Defines the UI operations the presenter can request.
 */
public interface IrpfVatView extends BaseView {

    /**
     * Percentages arrive as display text, so parsing stays with the caller.
     */
    void setIrpfPercent(String percent);

    void setVatPercent(String percent);

    void showIrpfRequired();

    /** Shows the IRPF estimation modes to select from. */
    void showIrpfModes(List<IrpfEstimationMode> modes, IrpfEstimationModeCallback callback);

    /**
     * Reports the mode chosen from the list given to showIrpfModes.
     */
    interface IrpfEstimationModeCallback {
        void onIrpfModeSelected(IrpfEstimationMode mode);
    }

    /** Shows the VAT modes to select from. */
    void showVatModes(List<VatMode> modes, VatModeCallback callback);

    interface VatModeCallback {
        void onVatModeSelected(VatMode mode);
    }

    void showVatRequired();
    /**
     * The IRPF fields are toggled only through this show and hide pair.
     */
    void showIrpfSection();
    void hideIrpfSection();

    void setIrpfEstimation(String estimationText);
    void showPercentError();
    void showIrpfError();

    void setVatName(String vatName);

    void setIrpfName(String irpfName);

    void showSoleTraderHelp();

    void showSocietyHelp();

    void showErrorAndExit(String errorLoadingConfig);

    void showProgress();
}
