/**
 * Anonymise logs.
 */
module regulatory.anonymization {
// Both packages are exported so other modules can use them.
exports com.raltafen.regulatory.anonymization;
exports com.raltafen.regulatory.anonymization.filter;
	requires org.apache.logging.log4j;
	requires org.apache.commons.lang3;
	requires org.apache.cxf.core;
	requires org.apache.cxf.logging;
    // Lombok is needed only at compile time.
    requires static lombok;
}
