/*
 * Models one OCR job as received from JSON, together with extra fields for display and user
 * choices, and carries it between Android components as a Parcelable. The status and type strings
 * are mirrored by StatesOCR and TypeOCR values, which the parcel constructor rebuilds from those
 * strings. Equality and hashing rest on id and status only.
 */
package com.jalnonix.core.api.models.ocr;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Objects;

public class OCRItem implements Serializable, Parcelable {

    @JsonProperty("id")
    private int id;
    @JsonProperty("documentTypeNumber")
    private int documentTypeNumber;
    /**
     * Filled from the JSON "documents" key. It is not written to the parcel, so a copy rebuilt
     * through CREATOR holds null here.
     */
    @JsonProperty("documents")
    private List<OCRDocumentAttach> documentAttachList;
    @JsonProperty("type")
    private String type;
    @JsonProperty("numberOfFiles")
    private int numberOfFiles;
    @JsonProperty("period")
    private String period;
    @JsonProperty("queueTime")
    private String queueTime;
    @JsonProperty("status")
    private String status;
    @JsonProperty("errorMessage")
    private String errorMessage;
    @JsonProperty("createdDocumentNumber")
    private String createdDocumentNumber;
    @JsonProperty("createdDocumentAmount")
    private String createdDocumentAmount;
    @JsonProperty("createdDocumentId")
    private String createdDocumentId;
    @JsonProperty("comments")
    private String comments;

    /**
     * Read from JSON but not parceled, so a copy rebuilt through CREATOR reports false.
     */
    @JsonProperty("canBeCancelled")
    private boolean canBeCancelled;

    private String fechaHoraFormatted;
    private String importeFormatted;
    private String tipoGastoSelected;
    /**
     * Starts at -1 until setMetodoPagoSelected stores another value, and the parcel carries
     * whichever int is held.
     */
    private int metodoPagoSelected = -1;

    /**
     * Not parceled, so an unparceled copy has a null date.
     */
    private Date date;

    private TypeOCR typeOCR;
    private StatesOCR statesOCR;

    private String pathFile;

    public OCRItem() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: numberOfFiles, then period,
     * then errorMessage, and so on. Parcel stores no field names, so adding or moving a read or
     * write on only one side shifts every later value into the wrong field.
     */
    protected OCRItem(Parcel in) {
        numberOfFiles = in.readInt();
        period = in.readString();
        errorMessage = in.readString();
        id = in.readInt();
        documentTypeNumber = in.readInt();
        type = in.readString();
        queueTime = in.readString();
        status = in.readString();
        createdDocumentNumber = in.readString();
        createdDocumentAmount = in.readString();
        createdDocumentId = in.readString();
        comments = in.readString();
        fechaHoraFormatted = in.readString();
        importeFormatted = in.readString();
        tipoGastoSelected = in.readString();
        metodoPagoSelected = in.readInt();
        pathFile = in.readString();
        // Enum.valueOf needs the exact, case-sensitive constant name. A status of "Done" maps to
        // StatesOCR.Done, while "done" or any unknown word throws IllegalArgumentException. An
        // empty or null string leaves statesOCR null.
        if (!TextUtils.isEmpty(status)) {
            statesOCR = Enum.valueOf(StatesOCR.class, status);
        }
        // The same rule applies to type against TypeOCR names, for example "Expense".
        if (!TextUtils.isEmpty(type)) {
            typeOCR = Enum.valueOf(TypeOCR.class, type);
        }

    }

    /**
     * Android looks up this static CREATOR field by name to rebuild items from a Parcel; newArray
     * only allocates an empty array of the requested size.
     */
    public static final Creator<OCRItem> CREATOR = new Creator<OCRItem>() {
        @Override
        public OCRItem createFromParcel(Parcel in) {
            return new OCRItem(in);
        }

        @Override
        public OCRItem[] newArray(int size) {
            return new OCRItem[size];
        }
    };

    /**
     * Identity is id plus status, so the same item in another status counts as a different element
     * in sets and maps. A null status equals only another null status.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        OCRItem ocrItem = (OCRItem) o;
        // Compares the status string, not statesOCR, so calling setStatesOCR alone changes neither
        // equality nor the hash.
        return id == ocrItem.id &&
                Objects.equals(status, ocrItem.status);
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal items share a hash. Changing status after
        // the item is added to a HashSet leaves it filed under its old hash.
        return Objects.hash(id, status);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the content flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // This write order is the contract that OCRItem(Parcel) reads back, so both sequences must
        // change together.
        out.writeInt(numberOfFiles);
        out.writeString(period);
        out.writeString(errorMessage);
        out.writeInt(id);
        out.writeInt(documentTypeNumber);
        out.writeString(type);
        out.writeString(queueTime);
        out.writeString(status);
        out.writeString(createdDocumentNumber);
        out.writeString(createdDocumentAmount);
        out.writeString(createdDocumentId);
        out.writeString(comments);
        out.writeString(fechaHoraFormatted);
        out.writeString(importeFormatted);
        out.writeString(tipoGastoSelected);
        out.writeInt(metodoPagoSelected);
        out.writeString(pathFile);

    }

    public String getComments() {
        return comments;
    }

    public String getCreatedDocumentAmount() {
        return createdDocumentAmount;
    }

    public String getCreatedDocumentId() {
        return createdDocumentId;
    }

    public String getCreatedDocumentNumber() {
        return createdDocumentNumber;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public List<OCRDocumentAttach> getDocumentAttachList() {
        return documentAttachList;
    }

    public int getDocumentTypeNumber() {
        return documentTypeNumber;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getFechaHoraFormatted() {
        return fechaHoraFormatted;
    }

    public int getId() {
        return id;
    }

    public String getImporteFormatted() {
        return importeFormatted;
    }

    public int getMetodoPagoSelected() {
        return metodoPagoSelected;
    }

    public int getNumberOfFiles() {
        return numberOfFiles;
    }

    public String getPathFile() {
        return pathFile;
    }

    public String getPeriod() {
        return period;
    }

    public String getQueueTime() {
        return queueTime;
    }

    public StatesOCR getStatesOCR() {
        return statesOCR;
    }

    public String getStatus() {
        return status;
    }

    public String getTipoGastoSelected() {
        return tipoGastoSelected;
    }

    public String getType() {
        return type;
    }

    public TypeOCR getTypeOCR() {
        return typeOCR;
    }

    public boolean isCanBeCancelled() {
        return canBeCancelled;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public void setFechaHoraFormatted(String fechaHoraFormatted) {
        this.fechaHoraFormatted = fechaHoraFormatted;
    }

    public void setImporteFormatted(String importeFormatted) {
        this.importeFormatted = importeFormatted;
    }

    public void setMetodoPagoSelected(int metodoPagoSelected) {
        this.metodoPagoSelected = metodoPagoSelected;
    }

    public void setPathFile(String pathFile) {
        this.pathFile = pathFile;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    /**
     * Updates only the enum, leaving the status string as it was. Only status is parceled, so
     * after a round trip statesOCR is rebuilt from that string, not from the value set here.
     */
    public void setStatesOCR(StatesOCR statesOCR) {
        this.statesOCR = statesOCR;
    }

    public void setTipoGastoSelected(String tipoGastoSelected) {
        this.tipoGastoSelected = tipoGastoSelected;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * In the same way, setType does not touch typeOCR, and only the type string crosses the
     * parcel.
     */
    public void setTypeOCR(TypeOCR typeOCR) {
        this.typeOCR = typeOCR;
    }

}
