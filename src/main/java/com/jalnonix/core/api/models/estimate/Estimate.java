/*
 * Estimate is a serializable, JSON-mapped estimate document holding its lines, issuer and target
 * parties, dates, status and money totals. computeTotalValues has each Line recompute itself and
 * then sums the line amounts into BigDecimals. It rounds those sums to two decimals and takes the
 * retention off the total. clone produces an independent copy of the target and lines for editing,
 * while the issuer stays shared. The static helpers turn an EstimateStatus into a label resource,
 * a colour resource or a localized description. The create and edit payload classes read their
 * data from an Estimate.
 */
package com.jalnonix.core.api.models.estimate;

import android.content.Context;

import com.jalnonix.core.AppConstants;
import com.jalnonix.core.JalnonixApplication;
import com.jalnonix.core.api.models.Attachable;
import com.jalnonix.core.api.models.entity.Entity;
import com.jalnonix.core.api.models.invoices.Line;
import com.jalnonix.core.dialogs.DialogUtils;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.v2msoft.jalnonix.R;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("serial")
@JsonIgnoreProperties(ignoreUnknown = true)
public class Estimate implements Serializable, Attachable {
	/**
	 * Formatted into the PDF download and attach URL paths, and compared first in equals.
	 */
	@JsonProperty("id")
	private long id;

	@JsonProperty("type")
	private String type;

	@JsonProperty("number")
	private String number;

	/**
	 * Boxed, but starts as 0L rather than null on a new instance; JSON or the setter can still set
	 * it to null.
	 */
	@JsonProperty("numberingFormatId")
	private Long numberingFormatId = 0L;

	@JsonProperty("notes")
	private String notes;

	/**
	 * Sent as the "date" field by EstimateForCreate.fromEstimate and EstimateForEdit.fromEstimate.
	 */
	@JsonProperty("presupuestoDate")
	private String presupuestoDate;

	@JsonProperty("issueDate")
	private String issueDate;

	@JsonProperty("expirationDate")
	private String expirationDate;

	@JsonProperty("creationDate")
	private String creationDate;

	@JsonProperty("lastUpdateDate")
	private String lastUpdateDate;

	/**
	 * Must be non-null before it reaches the static status helpers or
	 * EstimateForEdit.fromEstimate. Switching on a null enum, or calling toString on it, throws
	 * NullPointerException.
	 */
	@JsonProperty("status")
	private EstimateStatus status;

	@JsonProperty("entityString")
	private String entityString;

	/**
	 * clone and computeTotalValues iterate this list without a null check, so both throw if it is
	 * null; equals and hashCode accept null.
	 */
	@JsonProperty("lines")
	private List<Line> lines;

	/**
	 * Shared by reference between an estimate and its clone, unlike target.
	 */
	@JsonProperty("issuer")
	private Entity issuer;

	@JsonProperty("target")
	private Entity target;

	@JsonProperty("originalIssuerEntityID")
	private long originalIssuerEntityID;

	@JsonProperty("originalTargetEntityID")
	private long originalTargetEntityID;

	/**
	 * Overwritten by computeTotalValues, which derives it from totalTaxableAmount and
	 * retentionPercentage.
	 */
	@JsonProperty("retentionAmount")
	private double retentionAmount;

	/**
	 * A percentage, not a fraction: 15 means 15%. The setter turns null into 0, but clone copies
	 * the field directly, so a null value stays null there.
	 */
	@JsonProperty("retentionPercentage")
	private Double retentionPercentage;

	/**
	 * Each of these four totals is written by computeTotalValues and rounded to two decimals.
	 * totalAmount is already net of the retention.
	 */
	@JsonProperty("totalTaxableAmount")
	private double totalTaxableAmount;

	@JsonProperty("totalVatAmount")
	private double totalVatAmount;

	@JsonProperty("totalAmount")
	private double totalAmount;

	@JsonProperty("totalReAmount")
	private double totalReAmount;

	@JsonProperty("operationType")
	private String operationType;

	@JsonProperty("footer")
	private String footer;

	/**
	 * Constant names also serve as status strings: EstimateForCreate sends Creado.toString() and
	 * EstimateForEdit sends the current status name.
	 */
	public enum EstimateStatus {
		Creado, Enviado, Aceptado, Rechazado, Parcial, Facturado, ParcialAlbaranado, Albaranado, Cerrado
	}

	/**
	 * No-argument constructor, so Jackson can create an instance before filling the annotated
	 * fields.
	 */
	public Estimate() {
		super();
	}

	@Override
	public Estimate clone(){
		Estimate estimate = new Estimate();
		estimate.setId(id);
		estimate.setType(type);
		estimate.setNumber(number);
		estimate.setNumberingFormatId(numberingFormatId);
		estimate.setNotes(notes);
		estimate.setPresupuestoDate(presupuestoDate);
		estimate.setIssueDate(issueDate);
		estimate.setExpirationDate(expirationDate);
		estimate.setCreationDate(creationDate);
		estimate.setLastUpdateDate(lastUpdateDate);
		estimate.setStatus(status);
		estimate.setEntityString(entityString);
		estimate.setOriginalIssuerEntityID(originalIssuerEntityID);
		estimate.setOriginalTargetEntityID(originalTargetEntityID);
		estimate.setRetentionAmount(retentionAmount);
		// Assigned to the field directly, skipping the setter that would replace null with 0 and
		// make the clone unequal to its source.
		estimate.retentionPercentage = retentionPercentage;
		estimate.setTotalTaxableAmount(totalTaxableAmount);
		estimate.setTotalVatAmount(totalVatAmount);
		estimate.setTotalAmount(totalAmount);
		estimate.setTotalReAmount(totalReAmount);
		estimate.setOperationType(operationType);
		estimate.setFooter(footer);
		estimate.setIssuer(issuer);
		// A null target stays null in the copy instead of causing a clone call on null.
		if (this.target != null) {
			estimate.setTarget(this.target.clone());
		}
		// The new list is pre-sized to the source size and gets cloned lines, so editing the
		// copy's lines leaves the original untouched.
		estimate.setLines(new ArrayList<Line>(lines.size()));
		for(Line line : lines){
			estimate.lines.add(line.clone());
		}
		return estimate;
	}

	/**
	 * Must run after lines change, because the stored totals are not updated on their own. With an
	 * empty list every total and the retention come out as 0.
	 */
	public void computeTotalValues(boolean taxesIncluded) {
		// Sums are kept as DECIMAL64 BigDecimals (16 significant digits), so adding many line
		// doubles does not build up binary rounding drift before the final rounding.
		BigDecimal totalBaseAmount = new BigDecimal(0D, MathContext.DECIMAL64);
		BigDecimal totalVatAmount = new BigDecimal(0D, MathContext.DECIMAL64);
		BigDecimal totalAmount = new BigDecimal(0D, MathContext.DECIMAL64);
		BigDecimal totalReAmount = new BigDecimal(0D, MathContext.DECIMAL64);
		for (Line line : lines) {
			// compute has to run first, so the subtotal, VAT, RE and total getters below reflect
			// the chosen taxesIncluded mode.
			line.compute(taxesIncluded);
			double total = line.getTotal();
			totalBaseAmount = totalBaseAmount.add(new BigDecimal(line.getSubtotal().doubleValue(), MathContext.DECIMAL64));
			totalVatAmount = totalVatAmount.add(new BigDecimal(line.getVatAmount(), MathContext.DECIMAL64));
			totalAmount = totalAmount.add(new BigDecimal(total, MathContext.DECIMAL64));
			totalReAmount = totalReAmount.add(new BigDecimal(line.getReAmount(), MathContext.DECIMAL64));
		}

		// Only the sums are rounded, half-up to two decimals. Three lines of 0.333 sum to 0.999
		// and round to 1.00, where rounding each line first would give 0.99.
		BigDecimal bdTotalBaseAmount = totalBaseAmount.setScale(2, BigDecimal.ROUND_HALF_UP);
		BigDecimal bdTotalVatAmount = totalVatAmount.setScale(2, BigDecimal.ROUND_HALF_UP);
		BigDecimal bdTotalAmount = totalAmount.setScale(2, BigDecimal.ROUND_HALF_UP);
		BigDecimal bdTotalReAmount = totalReAmount.setScale(2, BigDecimal.ROUND_HALF_UP);

		this.totalTaxableAmount = bdTotalBaseAmount.doubleValue();
		this.totalVatAmount = bdTotalVatAmount.doubleValue();
		this.totalReAmount = bdTotalReAmount.doubleValue();

		// This local shadows the field, and a null percentage counts as 0, which makes the
		// retention 0.
		double retentionPercentage = this.retentionPercentage != null ? this.retentionPercentage : 0D;
		// Retention comes from the already rounded taxable base, with the percentage turned into a
		// fraction first: a base of 150.00 at 15 gives 150.00 × 0.15 = 22.50.
		this.retentionAmount = DialogUtils.multiplyAndRoundTwo(this.totalTaxableAmount, retentionPercentage / 100D, 2);

		// Worked example: line totals 121.00 + 60.50 = 181.50, minus a retention of 22.50, stores
		// 159.00. VAT and RE totals are not reduced.
		this.totalAmount = bdTotalAmount.subtract(new BigDecimal(this.retentionAmount, MathContext.DECIMAL64)).doubleValue();
	}

	@JsonIgnore
	public String getDownloadUrl() {
		return String.format(AppConstants.EndpointPaths.estimatePdfPath, this.id);
	}

	@Override
	@JsonIgnore
	public String getAttachUrl() {
		return String.format(AppConstants.EndpointPaths.estimateAttachPath, this.id);
	}

	/**
	 * Returns a string resource id, not text. mini picks the abbreviated label only for Parcial
	 * and ParcialAlbaranado; the other statuses ignore it. The initial value is what comes back if
	 * the switch matches no case.
	 */
	public static int getNameForEstimateStatus(EstimateStatus status, boolean mini) {
		int resId = R.string.Estado_presupuesto_Creado;
		switch (status) {
			case Creado:
				resId = R.string.Estado_presupuesto_Creado;
				break;
			case Enviado:
				resId = R.string.Estado_presupuesto_Enviado;
				break;
			case Aceptado:
				resId = R.string.Estado_presupuesto_Aceptado;
				break;
			case Parcial:
				resId = mini ? R.string.Estado_presupuesto_Parcial_Abrev : R.string.Estado_presupuesto_Parcial;
				break;
			case Rechazado:
				resId = R.string.Estado_presupuesto_Rechazado;
				break;
			case ParcialAlbaranado:
				resId = mini ? R.string.Estado_presupuesto_ParcialAlbaranado_Abrev : R.string.Estado_presupuesto_ParcialAlbaranado;
				break;
			case Albaranado:
				resId = R.string.Estado_presupuesto_Albaranado;
				break;
			case Facturado:
				resId = R.string.Estado_presupuesto_Facturado;
				break;
			case Cerrado:
				resId = R.string.Estado_presupuesto_Cerrado;
				break;
			default:
				break;
		}

		return resId;
	}

	/**
	 * Returns a colour resource id with one colour per status, falling back to the Creado colour
	 * when no case matches.
	 */
	public static int getColorForEstimateStatus(
			EstimateStatus status) {
		int colorId = R.color.presupuesto_creado;
		switch (status) {
		case Creado:
			colorId = R.color.presupuesto_creado;
			break;
		case Enviado:
			colorId = R.color.presupuesto_enviado;
			break;
		case Aceptado:
			colorId = R.color.presupuesto_aceptado;
			break;
		case Parcial:
			colorId = R.color.presupuesto_parcialmente_facturado;
			break;
		case Rechazado:
			colorId = R.color.presupuesto_rechazado;
			break;
		case ParcialAlbaranado:
			colorId = R.color.presupuesto_parcialmente_albaranado;
			break;
		case Albaranado:
			colorId = R.color.presupuesto_albaranado;
			break;
		case Facturado:
			colorId = R.color.presupuesto_facturado;
			break;
		case Cerrado:
			colorId = R.color.presupuesto_cerrado;
			break;
		default:
			break;
		}
		return colorId;
	}

	/**
	 * Gets the description to be shown for the given status.
	 *
	 * @param status The estimate status.
	 * @return The description or Empty if none.
	 */
	public static String getDescriptionForStatus(EstimateStatus status) {
		// The context comes from the application singleton, so callers need no Context of their
		// own.
		Context ctx = JalnonixApplication.getInstance();
		// -1 marks "no description" and becomes an empty string on return, not a resource lookup.
		int stringId = -1;
		switch (status) {
			case ParcialAlbaranado:
				stringId = R.string.description_accounting_estimate_status_partial_delivered_note;
				break;
			case Albaranado:
				stringId = R.string.description_accounting_estimate_status_delivered_note;
				break;
			case Rechazado:
				stringId = R.string.description_accounting_estimate_status_rejected;
				break;
			case Facturado:
				stringId = R.string.description_accounting_estimate_status_billed;
				break;
			case Aceptado:
				stringId = R.string.description_accounting_estimate_status_accepted;
				break;
			case Parcial:
				stringId = R.string.description_accounting_estimate_status_partial;
				break;
			case Enviado:
				stringId = R.string.description_accounting_estimate_status_sent;
				break;
			case Cerrado:
				stringId = R.string.description_accounting_estimate_status_close;
				break;
			case Creado:
				stringId = R.string.description_accounting_estimate_status_created;
				break;
			default:
				break;
		}
		return stringId == -1 ? "" : ctx.getString(stringId);
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public Long getNumberingFormatId() {
		return numberingFormatId;
	}

	public void setNumberingFormatId(Long numberingFormatId) {
		this.numberingFormatId = numberingFormatId;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public String getPresupuestoDate() {
		return presupuestoDate;
	}

	public void setPresupuestoDate(String presupuestoDate) {
		this.presupuestoDate = presupuestoDate;
	}

	public String getIssueDate() {
		return issueDate;
	}

	public void setIssueDate(String issueDate) {
		this.issueDate = issueDate;
	}

	public String getExpirationDate() {
		return expirationDate;
	}

	public void setExpirationDate(String expirationDate) {
		this.expirationDate = expirationDate;
	}

	public String getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(String creationDate) {
		this.creationDate = creationDate;
	}

	public String getLastUpdateDate() {
		return lastUpdateDate;
	}

	public void setLastUpdateDate(String lastUpdateDate) {
		this.lastUpdateDate = lastUpdateDate;
	}

	public EstimateStatus getStatus() {
		return status;
	}

	public void setStatus(EstimateStatus status) {
		this.status = status;
	}

	public String getEntityString() {
		return entityString;
	}

	public void setEntityString(String entityString) {
		this.entityString = entityString;
	}

	public List<Line> getLines() {
		return lines;
	}

	public void setLines(List<Line> lines) {
		this.lines = lines;
	}

	public Entity getIssuer() {
		return issuer;
	}

	public void setIssuer(Entity issuer) {
		this.issuer = issuer;
	}

	public Entity getTarget() {
		return target;
	}

	public void setTarget(Entity target) {
		this.target = target;
	}

	public long getOriginalIssuerEntityID() {
		return originalIssuerEntityID;
	}

	public void setOriginalIssuerEntityID(long originalIssuerEntityID) {
		this.originalIssuerEntityID = originalIssuerEntityID;
	}

	public long getOriginalTargetEntityID() {
		return originalTargetEntityID;
	}

	public void setOriginalTargetEntityID(long originalTargetEntityID) {
		this.originalTargetEntityID = originalTargetEntityID;
	}

	public double getRetentionAmount() {
		return retentionAmount;
	}

	public void setRetentionAmount(double retentionAmount) {
		this.retentionAmount = retentionAmount;
	}

	public Double getRetentionPercentage() {
		return retentionPercentage;
	}

	/**
	 * Jackson goes through this annotated setter too, and any null percentage is stored as 0.
	 */
	@JsonProperty("retentionPercentage")
	public void setRetentionPercentage(Double retentionPercentage) {
		this.retentionPercentage = retentionPercentage == null ? 0D : retentionPercentage;
	}

	public double getTotalTaxableAmount() {
		return totalTaxableAmount;
	}

	public void setTotalTaxableAmount(double totalTaxableAmount) {
		this.totalTaxableAmount = totalTaxableAmount;
	}

	public double getTotalVatAmount() {
		return totalVatAmount;
	}

	public void setTotalVatAmount(double totalVatAmount) {
		this.totalVatAmount = totalVatAmount;
	}

	public double getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(double totalAmount) {
		this.totalAmount = totalAmount;
	}

	public double getTotalReAmount() {
		return totalReAmount;
	}

	public void setTotalReAmount(double totalReAmount) {
		this.totalReAmount = totalReAmount;
	}

	public String getOperationType() {
		return operationType;
	}

	public void setOperationType(String operationType) {
		this.operationType = operationType;
	}

	public String getFooter() {
		return footer;
	}

	public void setFooter(String footer) {
		this.footer = footer;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		Estimate estimate = (Estimate) o;

		if (id != estimate.id) return false;
		if (originalIssuerEntityID != estimate.originalIssuerEntityID)
			return false;
		if (originalTargetEntityID != estimate.originalTargetEntityID)
			return false;
		if (Double.compare(estimate.retentionAmount, retentionAmount) != 0)
			return false;
		// A null percentage equals only another null; a non-null one must match exactly under
		// Double.compare.
		if (retentionPercentage != null ? estimate.retentionPercentage == null || Double.compare(estimate.retentionPercentage, retentionPercentage) != 0 : estimate.retentionPercentage != null)
			return false;
		if (Double.compare(estimate.totalTaxableAmount, totalTaxableAmount) != 0)
			return false;
		if (Double.compare(estimate.totalVatAmount, totalVatAmount) != 0)
			return false;
		if (Double.compare(estimate.totalAmount, totalAmount) != 0)
			return false;
		if (Double.compare(estimate.totalReAmount, totalReAmount) != 0)
			return false;
		if (type != null ? !type.equals(estimate.type) : estimate.type != null)
			return false;
		if (number != null ? !number.equals(estimate.number) : estimate.number != null)
			return false;
		if (numberingFormatId != null ? !numberingFormatId.equals(estimate.numberingFormatId) : estimate.numberingFormatId != null)
			return false;
		if (notes != null ? !notes.equals(estimate.notes) : estimate.notes != null)
			return false;
		if (presupuestoDate != null ? !presupuestoDate.equals(estimate.presupuestoDate) : estimate.presupuestoDate != null)
			return false;
		if (issueDate != null ? !issueDate.equals(estimate.issueDate) : estimate.issueDate != null)
			return false;
		if (expirationDate != null ? !expirationDate.equals(estimate.expirationDate) : estimate.expirationDate != null)
			return false;
		if (creationDate != null ? !creationDate.equals(estimate.creationDate) : estimate.creationDate != null)
			return false;
		if (lastUpdateDate != null ? !lastUpdateDate.equals(estimate.lastUpdateDate) : estimate.lastUpdateDate != null)
			return false;
		if (status != estimate.status) return false;
		if (entityString != null ? !entityString.equals(estimate.entityString) : estimate.entityString != null)
			return false;
		if (operationType != null ? !operationType.equals(estimate.operationType) : estimate.operationType != null)
			return false;
		if (footer != null ? !footer.equals(estimate.footer) : estimate.footer != null)
			return false;
		if (issuer != null ? !issuer.equals(estimate.issuer) : estimate.issuer != null)
			return false;
		if (target != null ? !target.equals(estimate.target) : estimate.target != null)
			return false;
		return lines != null ? lines.equals(estimate.lines) : estimate.lines == null;

	}

	@Override
	public int hashCode() {
		int result;
		long temp;
		result = (int) (id ^ (id >>> 32));
		result = 31 * result + (type != null ? type.hashCode() : 0);
		result = 31 * result + (number != null ? number.hashCode() : 0);
		result = 31 * result + (notes != null ? notes.hashCode() : 0);
		result = 31 * result + (presupuestoDate != null ? presupuestoDate.hashCode() : 0);
		result = 31 * result + (issueDate != null ? issueDate.hashCode() : 0);
		result = 31 * result + (expirationDate != null ? expirationDate.hashCode() : 0);
		result = 31 * result + (creationDate != null ? creationDate.hashCode() : 0);
		result = 31 * result + (lastUpdateDate != null ? lastUpdateDate.hashCode() : 0);
		result = 31 * result + (status != null ? status.hashCode() : 0);
		result = 31 * result + (entityString != null ? entityString.hashCode() : 0);
		result = 31 * result + (int) (originalIssuerEntityID ^ (originalIssuerEntityID >>> 32));
		result = 31 * result + (int) (originalTargetEntityID ^ (originalTargetEntityID >>> 32));
		// Doubles are hashed through their long bit patterns folded to int, which matches the
		// bitwise notion of equality that Double.compare uses in equals.
		temp = Double.doubleToLongBits(retentionAmount);
		result = 31 * result + (int) (temp ^ (temp >>> 32));
		temp = retentionPercentage != null ? Double.doubleToLongBits(retentionPercentage) : 0L;
		result = 31 * result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(totalTaxableAmount);
		result = 31 * result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(totalVatAmount);
		result = 31 * result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(totalAmount);
		result = 31 * result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(totalReAmount);
		result = 31 * result + (int) (temp ^ (temp >>> 32));
		result = 31 * result + (operationType != null ? operationType.hashCode() : 0);
		result = 31 * result + (footer != null ? footer.hashCode() : 0);
		result = 31 * result + (issuer != null ? issuer.hashCode() : 0);
		result = 31 * result + (target != null ? target.hashCode() : 0);
		result = 31 * result + (lines != null ? lines.hashCode() : 0);
		return result;
	}


}
