/*
 * Holds a delivery note as mapped to and from JSON by Jackson: number, dates, status, issuer and
 * target entities, a list of invoice `Line`s and the totals derived from them.
 * `computeTotalValues` recomputes each line and sums the lines into the stored totals and the
 * retention. `Validate` checks the required fields and that the stored totals agree with each
 * other. `getInvoiceLines` turns the note's lines into invoice lines, either one per line or
 * merged by VAT and RE rate. Static helpers map a `DeliveryNoteStatus` to the colour and string
 * resource ids used to show it.
 */
package com.jalnonix.core.api.models.deliverynote;

import android.content.Context;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import com.jalnonix.core.AppConstants;
import com.jalnonix.core.api.models.Attachable;
import com.jalnonix.core.api.models.entity.Entity;
import com.jalnonix.core.api.models.invoices.Line;
import com.jalnonix.core.data.ValidationException;
import com.jalnonix.core.dialogs.DialogUtils;
import com.v2msoft.jalnonix.R;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DeliveryNote implements Serializable, Attachable {

    /**
     * Maps a status to its colour resource id. `Creado` shares the `default` branch. A null status
     * throws `NullPointerException`, because a Java switch on a null enum throws.
     */
    public static int getColorForDeliveryNoteStatus(DeliveryNoteStatus deliveryNoteStatus) {
        int ret;

        switch(deliveryNoteStatus) {
            case Rechazado:
                ret = R.color.albaranes_rechazado;
                break;
            case Facturado:
                ret = R.color.albaranes_facturado;
                break;
            case Aceptado:
                ret = R.color.albaranes_aceptado;
                break;
            case Parcial:
                ret = R.color.albaranes_parcialmente_facturado;
                break;
            case Enviado:
                ret = R.color.albaranes_enviado;
                break;
            case Cerrado:
                ret = R.color.albaranes_cerrado;
                break;
            case Creado:
            default:
                ret = R.color.albaranes_creado;
                break;
        }

        return ret;
    }

    /**
     * Maps a status to its string resource id. Only `Parcial` has a separate abbreviated string,
     * so `abbreviated` changes nothing for the other statuses. A null status throws
     * `NullPointerException`, as in the colour helper.
     */
    public static int getNameForDeliveryNoteStatus(DeliveryNoteStatus deliveryNoteStatus, boolean abbreviated) {
        int ret;

        switch(deliveryNoteStatus) {
            case Rechazado:
                ret = R.string.Estado_albaran_Rechazado;
                break;
            case Facturado:
                ret = R.string.Estado_albaran_Facturado;
                break;
            case Aceptado:
                ret = R.string.Estado_albaran_Aceptado;
                break;
            case Parcial:
                ret = (abbreviated) ? R.string.Estado_albaran_Parcial_Abrev : R.string.Estado_albaran_Parcial;
                break;
            case Enviado:
                ret = R.string.Estado_albaran_Enviado;
                break;
            case Cerrado:
                ret = R.string.Estado_albaran_Cerrado;
                break;
            case Creado:
            default:
                ret = R.string.Estado_albaran_Creado;
                break;
        }

        return ret;
    }

    /**
     * Checks run in a fixed order and stop at the first failure: number, date, client, at least
     * one line, then the totals. The `ValidationException` carries the localized message for that
     * failure. The totals check reads the stored fields and does not recompute them, so the caller
     * must have set them, for example through `computeTotalValues`.
     */
    public void Validate(Context getContext) throws ValidationException {
        if (number == null || number.isEmpty())
        {
            throw new ValidationException(getContext.getString(R.string.error_debes_introducir_un_numero));
        }
        else if (deliveryNoteDate == null)
        {
            throw new ValidationException(getContext.getString(R.string.error_debes_introducir_una_fecha));
        }
        else if (target == null || target.getId() <= 0 || TextUtils.isEmpty(target.getNif()))
        {
            throw new ValidationException(getContext.getString(R.string.error_debes_seleccionar_un_cliente));
        }
        else if (lines.size() == 0)
        {
            throw new ValidationException(getContext.getString(R.string.error_debes_introducir_un_concepto_como_minimo));
        }

        // Building from a double with DECIMAL64 first rounds each amount to 16 significant digits.
        // `setScale` below then rounds it half-up to cents.
        BigDecimal bTotalDelivery = new BigDecimal(totalAmount, MathContext.DECIMAL64);
        BigDecimal bTotalTaxableDelivery = new BigDecimal(totalTaxableAmount, MathContext.DECIMAL64);
        BigDecimal bTotalVatDelivery = new BigDecimal(totalVatAmount, MathContext.DECIMAL64);
        BigDecimal bTotalRetentionDelivery = new BigDecimal(retentionAmount, MathContext.DECIMAL64);
        BigDecimal bTotalRe = new BigDecimal(totalReAmount, MathContext.DECIMAL64);

        bTotalDelivery = bTotalDelivery.setScale(2, BigDecimal.ROUND_HALF_UP);
        bTotalTaxableDelivery = bTotalTaxableDelivery.setScale(2, BigDecimal.ROUND_HALF_UP);
        bTotalVatDelivery = bTotalVatDelivery.setScale(2, BigDecimal.ROUND_HALF_UP);
        bTotalRetentionDelivery = bTotalRetentionDelivery.setScale(2, BigDecimal.ROUND_HALF_UP);
        bTotalRe = bTotalRe.setScale(2, BigDecimal.ROUND_HALF_UP);

        // The expected total is taxable + VAT + RE − retention. For example, 100.00 + 21.00 + 5.20
        // − 15.00 = 111.20.
        BigDecimal totalCalculated = bTotalTaxableDelivery.add(bTotalVatDelivery).add(bTotalRe).subtract(bTotalRetentionDelivery);

        // The match must be exact at two decimals with no tolerance. In the example above, a
        // stored total of 111.21 would throw `error_totales_no_suman`.
        if (bTotalDelivery.doubleValue() != totalCalculated.doubleValue())
        {
            throw new ValidationException(
                getContext.getString(R.string.error_totales_no_suman));
        }
    }

    /**
     * Lifecycle states of a note; each one is mapped to a colour and a label by the static helpers
     * above.
     */
    public enum DeliveryNoteStatus {
        Creado,
        Enviado,
        Aceptado,
        Rechazado,
        Parcial,
        Facturado,
        Cerrado,
    }

    @JsonProperty("id")
    private long id;

    @JsonProperty("type")
    private String type;

    @JsonProperty("number")
    private String number;

    @JsonProperty("notes")
    private String notes;

    @JsonProperty("deliveryNoteDate")
    private String deliveryNoteDate;

    @JsonProperty("issueDate")
    private String issueDate;

    @JsonProperty("lastUpdateDate")
    private String lastUpdateDate;

    @JsonProperty("status")
    private DeliveryNoteStatus status;

    @JsonProperty("entityString")
    private String entityString;

    @JsonProperty("originalIssuerEntityID")
    private long originalIssuerEntityID;

    @JsonProperty("originalTargetEntityID")
    private long originalTargetEntityID;

    /**
     * Amount of the retention.
     */
    @JsonProperty("retentionAmount")
    private double retentionAmount;

    /**
     * Retention (in percentages).
     */
    @JsonProperty("retentionPercentage")
    private Double retentionPercentage;

    /**
     * Total taxable amount.
     */
    @JsonProperty("totalTaxableAmount")
    private double totalTaxableAmount;

    /**
     * Total vat amount.
     */
    @JsonProperty("totalVatAmount")
    private double totalVatAmount;

    /**
     * `computeTotalValues` sets this to the cent-rounded sum of the line totals minus
     * `retentionAmount`.
     */
    @JsonProperty("totalAmount")
    private double totalAmount;

    @JsonProperty("totalReAmount")
    private double totalReAmount;

    @JsonProperty("footer")
    private String footer;

    @JsonProperty("issuer")
    private Entity issuer;

    @JsonProperty("target")
    private Entity target;

    /**
     * The delivery note lines.
     */
    @JsonProperty("lines")
    private List<Line> lines;

    @JsonProperty("relatedEstimateId")
    private Long relatedEstimateId;

    /**
     * Starts at 0L rather than null. `equals` compares it, but `hashCode` leaves it out; hashing a
     * subset of the compared fields still keeps the two consistent.
     */
    @JsonProperty("numberingFormatId")
    private Long numberingFormatId = 0L;

    private boolean selected = false;
    private boolean multipleSelection = false;

    public DeliveryNote() {
    }

    /**
     * Copies the fields one by one. `issuer` keeps the same reference, while `target` and every
     * line are replaced by their own `clone()` results inside a new list. `lines` must be non-null
     * here, because its size is read before the loop.
     */
    @Override
    public DeliveryNote clone() {
        DeliveryNote clone = new DeliveryNote();
        clone.id = id;
        clone.type = type;
        clone.number = number;
        clone.numberingFormatId = numberingFormatId;
        clone.notes = notes;
        clone.deliveryNoteDate = deliveryNoteDate;
        clone.issueDate = issueDate;
        clone.lastUpdateDate = lastUpdateDate;
        clone.status = status;
        clone.entityString = entityString;
        clone.originalIssuerEntityID = originalIssuerEntityID;
        clone.originalTargetEntityID = originalTargetEntityID;
        clone.retentionAmount = retentionAmount;
        clone.retentionPercentage = retentionPercentage;
        clone.totalTaxableAmount = totalTaxableAmount;
        clone.totalVatAmount = totalVatAmount;
        clone.totalAmount = totalAmount;
        clone.totalReAmount = totalReAmount;
        clone.footer = footer;
        clone.issuer = issuer;
        clone.target = (target != null) ? target.clone() : null;
        clone.lines = new ArrayList<Line>(lines.size());

        for (Line line : this.lines) {
            clone.lines.add(line.clone());
        }

        clone.relatedEstimateId = relatedEstimateId;

        return clone;
    }

    /**
     * Recomputes every line with the given rounding flag, then sums subtotal, VAT, total and RE in
     * BigDecimal. Only the sums are rounded, half-up to cents, so per-line fractions of a cent
     * still add up. The retention and the final total are derived from the rounded taxable amount.
     * The lines are changed in place by `compute`.
     */
    public void computeTotalValues(boolean roundDecimals) {
        BigDecimal bTotalTaxableAmount = new BigDecimal(0.0, MathContext.DECIMAL64);
        BigDecimal bTotalVatAmount = new BigDecimal(0.0, MathContext.DECIMAL64);
        BigDecimal bTotalAmount = new BigDecimal(0.0, MathContext.DECIMAL64);
        BigDecimal bTotalReAmount = new BigDecimal(0.0, MathContext.DECIMAL64);

        for (Line delNoteLine : this.lines) {
            delNoteLine.compute(roundDecimals);
            double lineTotal = delNoteLine.getTotal();
            bTotalTaxableAmount = bTotalTaxableAmount.add(new BigDecimal(delNoteLine.getSubtotal().doubleValue(), MathContext.DECIMAL64));
            bTotalVatAmount = bTotalVatAmount.add(new BigDecimal(delNoteLine.getVatAmount(), MathContext.DECIMAL64));
            bTotalAmount = bTotalAmount.add(new BigDecimal(lineTotal, MathContext.DECIMAL64));
            bTotalReAmount = bTotalReAmount.add(new BigDecimal(delNoteLine.getReAmount(), MathContext.DECIMAL64));
        }

        bTotalTaxableAmount = bTotalTaxableAmount.setScale(2, BigDecimal.ROUND_HALF_UP);
        bTotalVatAmount = bTotalVatAmount.setScale(2, BigDecimal.ROUND_HALF_UP);
        bTotalAmount = bTotalAmount.setScale(2, BigDecimal.ROUND_HALF_UP);
        bTotalReAmount = bTotalReAmount.setScale(2, BigDecimal.ROUND_HALF_UP);

        // `totalTaxableAmount` must be assigned before the retention is computed, because the
        // retention reads the rounded field rather than the local sum.
        this.totalTaxableAmount = bTotalTaxableAmount.doubleValue();
        this.totalVatAmount = bTotalVatAmount.doubleValue();
        this.totalReAmount = bTotalReAmount.doubleValue();

        // A null retention percentage counts as 0, which makes the retention 0.
        double percentage = (retentionPercentage != null) ? this.retentionPercentage.doubleValue() : 0.0d;
        // The percentage is turned into a factor before multiplying. For example, taxable 200.00
        // at 15 gives 200.00 × 0.15.
        this.retentionAmount = DialogUtils.multiplyAndRoundTwo(this.totalTaxableAmount, percentage / 100.0, 2);
        // The difference is not rescaled after the subtraction. It is 200.00-scale line totals
        // minus the retention, converted straight to double.
        this.totalAmount = bTotalAmount.subtract(new BigDecimal(this.retentionAmount, MathContext.DECIMAL64)).doubleValue();
    }

    /**
     * Compares every persisted field and skips the two selection flags. Doubles use
     * `Double.compare`, so NaN equals NaN but 0.0 differs from −0.0. Nullable fields are equal
     * only when both are null or `equals` holds.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        com.jalnonix.core.api.models.deliverynote.DeliveryNote that =
                (com.jalnonix.core.api.models.deliverynote.DeliveryNote) o;

        if (id != that.id) return false;
        if (originalIssuerEntityID != that.originalIssuerEntityID)
            return false;
        if (originalTargetEntityID != that.originalTargetEntityID)
            return false;
        if (Double.compare(that.retentionAmount,
                retentionAmount) != 0)
            return false;
        if (retentionPercentage != null ? !retentionPercentage.equals(that.retentionPercentage) : that.retentionPercentage != null)
            return false;
        if (Double.compare(that.totalTaxableAmount,
                totalTaxableAmount) != 0)
            return false;
        if (Double.compare(that.totalVatAmount,
                totalVatAmount) != 0)
            return false;
        if (Double.compare(that.totalAmount, totalAmount) != 0)
            return false;
        if (Double.compare(that.totalReAmount, totalReAmount) != 0)
            return false;
        if (numberingFormatId != null ? !numberingFormatId.equals(that.numberingFormatId) : that.numberingFormatId != null)
            return false;
        if (type != null ? !type.equals(that.type) : that.type != null)
            return false;
        if (number != null ? !number.equals(that.number) : that.number != null)
            return false;
        if (notes != null ? !notes.equals(that.notes) : that.notes != null)
            return false;
        if (deliveryNoteDate != null ? !deliveryNoteDate.equals(that.deliveryNoteDate) : that.deliveryNoteDate != null)
            return false;
        if (issueDate != null ? !issueDate.equals(that.issueDate) : that.issueDate != null)
            return false;
        if (lastUpdateDate != null ? !lastUpdateDate.equals(that.lastUpdateDate) : that.lastUpdateDate != null)
            return false;
        if (status != that.status) return false;
        if (entityString != null ? !entityString.equals(that.entityString) : that.entityString != null)
            return false;
        if (footer != null ? !footer.equals(that.footer) : that.footer != null)
            return false;
        if (issuer != null ? !issuer.equals(that.issuer) : that.issuer != null)
            return false;
        if (target != null ? !target.equals(that.target) : that.target != null)
            return false;
        if (relatedEstimateId != null ? !relatedEstimateId.equals(that.relatedEstimateId) : that.relatedEstimateId != null)
            return false;
        // `List.equals` depends on order, so the same lines in a different order make the notes
        // unequal.
        return !(lines != null ? !lines.equals(that.lines) : that.lines != null);

    }

    @Override
    @JsonIgnore
    public String getAttachUrl() {
        return String.format(AppConstants.EndpointPaths.deliveryNoteAttachPath, id);
    }

    public String getDeliveryNoteDate() {
        return deliveryNoteDate;
    }

    /**
     * Fills the PDF path template with the note's id; like the attach URL, it is left out of the
     * JSON.
     */
    @JsonIgnore
    public String getDownloadUrl() {
        return String.format(AppConstants.EndpointPaths.deliveryNotePdfPath,
                id);
    }

    public String getEntityString() {
        return entityString;
    }

    public String getFooter() {
        return footer;
    }

    public long getId() {
        return id;
    }

    /**
     * Builds the lines for an invoice from this note. When the flag is true, every line is kept
     * and its concept is prefixed with the note number. When the flag is false, the lines are
     * merged into one invoice line per distinct VAT and RE pair.
     */
    public List<Line> getInvoiceLines(boolean sameVatSameRecargoEquivalenciaInOneConcept, String deliveryNoteNumber, final Context getContext) {
        List<Line> invoiceLine = null;

        if (sameVatSameRecargoEquivalenciaInOneConcept) {
            // The new list holds the note's own `Line` objects, so the "(number) " prefix is
            // written into this note's lines too.
            invoiceLine = new ArrayList<Line>(this.lines);
            for (Line l : invoiceLine) {
                l.setConcept("(" + this.number + ") " + l.getConcept());
            }
        } else {
            invoiceLine = new ArrayList<Line>();
            // Each source line is recomputed with rounding, then added to the first invoice line
            // with the same VAT and RE percentages, or starts a new one. For example, 100 at 21 %,
            // 50 at 21 % and 30 at 10 % give two lines: 150 at 21 % and 30 at 10 %.
            for (Line delNoteLine : this.lines) {
                delNoteLine.compute(true);
                boolean changed = false;
                for (Line line : invoiceLine) {
                    if (line.getVatPercentage() == delNoteLine.getVatPercentage()
                            && line
                            .getRePercentage() == delNoteLine.getRePercentage()) {
                        // Merging adds the source line's total taxable amount to the group's unit
                        // amount; quantity 1 makes that the group's taxable total.
                        line.setUnitTaxableAmount(line
                                .getUnitTaxableAmount()
                                + delNoteLine.getTotalTaxableAmount());
                        line.compute(true);
                        changed = true;
                        break;
                    }
                }

                if (!changed) {
                    // A new group starts as a clone of the source line. Its unit amount is the
                    // line's taxable total, with quantity 1 and no discount, so its computed total
                    // matches the line.
                    Line tempLine = delNoteLine.clone();
                    tempLine.setUnitTaxableAmount((delNoteLine.getTotalTaxableAmount()));
                    // Set quantity to one and no discount to have total exactly as needed
                    tempLine.setDiscountPercentage(0.0d);
                    tempLine.setQuantity(1.0);
                    tempLine.compute(true);
                    String concept;
                    // The concept text names the note number, the passed `deliveryNoteNumber` and
                    // the VAT rate, and adds the RE rate only when it is nonzero.
                    if (tempLine.getRePercentage() == 0) {
                        concept = getContext.getString(R.string.Albaran_varios_conceptos_sin_RE,
                                this.getNumber(),
                                deliveryNoteNumber,
                                DialogUtils.formatNumber(
                                        delNoteLine.getVatPercentage()));
                    } else {
                        concept = getContext.getString(R.string.Albaran_varios_conceptos_con_RE,
                                this.getNumber(),
                                deliveryNoteNumber,
                                DialogUtils.formatNumber(
                                        delNoteLine.getVatPercentage()),
                                DialogUtils.formatNumber(
                                        delNoteLine.getRePercentage()));
                    }
                    tempLine.setConcept(concept);

                    invoiceLine.add(tempLine);
                }
            }

            // This counts the source lines, not the groups. A note with exactly one line gets the
            // single-concept text, and with no lines the empty result goes to the sort branch.
            if (lines.size() == 1) {
                Line tempLine = invoiceLine.get(0);
                String concept = getContext.getString(R.string.Albaran_concepto_unico,
                        this.getNumber());
                tempLine.setConcept(concept);
            } else {
                // Orders the groups by ascending VAT percentage, then by ascending RE percentage.
                Collections.sort(invoiceLine, new Comparator<Line>() {
                    @Override
                    public int compare(Line l1, Line l2) {
                        if (l1.getVatPercentage() != l2.getVatPercentage()) {
                            return Double.compare(l1.getVatPercentage(), l2.getVatPercentage());
                        } else if (l1.getRePercentage() != l2.getRePercentage()) {
                            return Double.compare(l1.getRePercentage(), l2.getRePercentage());
                        }
                        return 0;
                    }
                });
            }
        }
        return invoiceLine;
    }

    public String getIssueDate() {
        return issueDate;
    }

    public Entity getIssuer() {
        return issuer;
    }

    public String getLastUpdateDate() {
        return lastUpdateDate;
    }

    public List<Line> getLines() {
        return lines;
    }

    public String getNotes() {
        return notes;
    }

    public String getNumber() {
        return number;
    }

    public Long getNumberingFormatId() {
        return numberingFormatId;
    }

    public long getOriginalIssuerEntityID() {
        return originalIssuerEntityID;
    }

    public long getOriginalTargetEntityID() {
        return originalTargetEntityID;
    }

    public Long getRelatedEstimateId() {
        return relatedEstimateId;
    }

    public double getRetentionAmount() {
        return retentionAmount;
    }

    public Double getRetentionPercentage() {
        return retentionPercentage;
    }

    public DeliveryNoteStatus getStatus() {
        return status;
    }

    public Entity getTarget() {
        return target;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public double getTotalReAmount() {
        return totalReAmount;
    }

    public double getTotalTaxableAmount() {
        return totalTaxableAmount;
    }

    public double getTotalVatAmount() {
        return totalVatAmount;
    }

    public String getType() {
        return type;
    }

    /**
     * Combines the fields with the usual 31-multiplier scheme. Longs and double bits are folded by
     * XOR of their high and low halves, and null fields contribute 0.
     */
    @Override
    public int hashCode() {
        int result = (int) (id ^ (id >>> 32));
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (number != null ? number.hashCode() : 0);
        result = 31 * result + (notes != null ? notes.hashCode() : 0);
        result = 31 * result + (deliveryNoteDate != null ? deliveryNoteDate.hashCode() : 0);
        result = 31 * result + (issueDate != null ? issueDate.hashCode() : 0);
        result = 31 * result + (lastUpdateDate != null ? lastUpdateDate.hashCode() : 0);
        result = 31 * result + (status != null ? status.hashCode() : 0);
        result = 31 * result + (entityString != null ? entityString.hashCode() : 0);
        result = 31 * result + (int) (originalIssuerEntityID ^ (originalIssuerEntityID >>> 32));
        result = 31 * result + (int) (originalTargetEntityID ^ (originalTargetEntityID >>> 32));
        long tempRetentionAmount = Double.doubleToLongBits(retentionAmount);
        result = 31 * result + (int) (tempRetentionAmount ^ (tempRetentionAmount >>> 32));
        // A null retention percentage hashes as 0L.
        long tempReAmount2 = retentionPercentage != null ? Double.doubleToLongBits(retentionPercentage) : 0L;
        result = 31 * result + (int) (tempReAmount2 ^ (tempReAmount2 >>> 32));
        long tempTotal = Double.doubleToLongBits(totalTaxableAmount);
        result = 31 * result + (int) (tempTotal ^ (tempTotal >>> 32));
        long tempTotalT = Double.doubleToLongBits(totalVatAmount);
        result = 31 * result + (int) (tempTotalT ^ (tempTotalT >>> 32));
        long tempTotalR = Double.doubleToLongBits(totalAmount);
        result = 31 * result + (int) (tempTotalR ^ (tempTotalR >>> 32));
        long tempTotalRec = Double.doubleToLongBits(totalReAmount);
        result = 31 * result + (int) (tempTotalRec ^ (tempTotalRec >>> 32));
        result = 31 * result + (footer != null ? footer.hashCode() : 0);
        result = 31 * result + (issuer != null ? issuer.hashCode() : 0);
        result = 31 * result + (target != null ? target.hashCode() : 0);
        result = 31 * result + (lines != null ? lines.hashCode() : 0);
        result = 31 * result + (relatedEstimateId != null ? relatedEstimateId.hashCode() : 0);
        return result;
    }

    public boolean isMultipleSelection() {
        return multipleSelection;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setDeliveryNoteDate(String deliveryNoteDate) {
        this.deliveryNoteDate = deliveryNoteDate;
    }

    public void setEntityString(String entityString) {
        this.entityString = entityString;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIssueDate(String issueDate) {
        this.issueDate = issueDate;
    }

    public void setIssuer(Entity issuer) {
        this.issuer = issuer;
    }

    public void setLastUpdateDate(String lastUpdateDate) {
        this.lastUpdateDate = lastUpdateDate;
    }

    public void setLines(List<Line> lines) {
        this.lines = lines;
    }

    public void setMultipleSelection(boolean multipleSelection) {
        this.multipleSelection = multipleSelection;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setNumberingFormatId(Long numberingFormatId) {
        this.numberingFormatId = numberingFormatId;
    }

    public void setOriginalIssuerEntityID(long originalIssuerEntityID) {
        this.originalIssuerEntityID = originalIssuerEntityID;
    }

    public void setOriginalTargetEntityID(long originalTargetEntityID) {
        this.originalTargetEntityID = originalTargetEntityID;
    }

    public void setRelatedEstimateId(Long relatedEstimateId) {
        this.relatedEstimateId = relatedEstimateId;
    }

    public void setRetentionAmount(double retentionAmount) {
        this.retentionAmount = retentionAmount;
    }

    /**
     * A null coming from JSON or a caller is stored as 0.0, so after this setter the field is
     * never null.
     */
    @JsonProperty("retentionPercentage")
    public void setRetentionPercentage(Double retentionPercentage) {
        this.retentionPercentage = retentionPercentage == null ? 0.0d : retentionPercentage;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setStatus(DeliveryNoteStatus status) {
        this.status = status;
    }

    public void setTarget(Entity target) {
        this.target = target;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setTotalReAmount(double totalReAmount) {
        this.totalReAmount = totalReAmount;
    }

    public void setTotalTaxableAmount(double totalTaxableAmount) {
        this.totalTaxableAmount = totalTaxableAmount;
    }

    public void setTotalVatAmount(double totalVatAmount) {
        this.totalVatAmount = totalVatAmount;
    }

    public void setType(String type) {
        this.type = type;
    }
}
