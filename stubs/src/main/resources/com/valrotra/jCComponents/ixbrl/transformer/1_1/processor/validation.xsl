<?xml version="1.0" encoding="UTF-8"?>
<!-- Stand-in for the maker's inline XBRL validation stylesheet: the ix and esef checks, one delimited line per finding. -->
<xsl:stylesheet version="3.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns:xs="http://www.w3.org/2001/XMLSchema"
	xmlns:xbrli="http://www.xbrl.org/2003/instance" xmlns:f="urn:stand-in:functions"
	exclude-result-prefixes="#all">

	<xsl:output method="text"/>

	<xsl:param name="inputfiles" as="xs:string"/>
	<xsl:param name="delimiter" as="xs:string" select="','"/>
	<xsl:param name="errPropPath" as="xs:string"/>
	<xsl:param name="UTRxsltFolderPath" as="xs:string"/>
	<xsl:param name="esefOn" as="xs:string" select="'false'"/>
	<xsl:param name="bookKeepingFileUri" as="xs:string?"/>

	<xsl:variable name="messages" as="map(xs:string, xs:string)" select="map:merge(
		for $l in unparsed-text-lines($errPropPath)[contains(., '=') and not(starts-with(., '#'))]
		return map { substring-before($l, '='): substring-after($l, '=') })" xmlns:map="http://www.w3.org/2005/xpath-functions/map"/>
	<xsl:variable name="docs" as="document-node()*" select="for $f in tokenize($inputfiles, ',') return (if (doc-available($f)) then doc($f) else ())"/>
	<xsl:variable name="unitIds" as="xs:string*" select="doc($UTRxsltFolderPath || '/utr.xml')//*:unitId/normalize-space()"/>

	<xsl:template name="main">
		<xsl:variable name="contexts" select="$docs//*:resources/xbrli:context/@id/string()"/>
		<xsl:variable name="units" select="$docs//*:resources/xbrli:unit/@id/string()"/>
		<xsl:for-each select="$docs//(*:nonFraction | *:nonNumeric)">
			<xsl:if test="not(@contextRef = $contexts)">
				<xsl:value-of select="f:line('ix01', 'E', ., (@name, @contextRef))"/>
			</xsl:if>
			<xsl:if test="@unitRef and not(@unitRef = $units)">
				<xsl:value-of select="f:line('ix02', 'E', ., (@name, @unitRef))"/>
			</xsl:if>
		</xsl:for-each>
		<xsl:for-each select="$docs//*:resources//xbrli:measure[not(substring-after(normalize-space(), ':') = $unitIds)]">
			<xsl:value-of select="f:line('ix03', 'W', ., normalize-space())"/>
		</xsl:for-each>
		<xsl:if test="$esefOn = 'true'">
			<xsl:call-template name="esef"/>
		</xsl:if>
		<xsl:if test="$bookKeepingFileUri">
			<xsl:result-document href="{$bookKeepingFileUri}" method="text">
				<xsl:for-each select="$docs//(*:nonFraction | *:nonNumeric)[@id]">
					<xsl:value-of select="@id || '&#9;' || f:file(.) || '&#9;' || f:position(.)[1] || '&#10;'"/>
				</xsl:for-each>
			</xsl:result-document>
		</xsl:if>
	</xsl:template>

	<xsl:template name="mainPureEsef">
		<xsl:call-template name="esef"/>
	</xsl:template>

	<xsl:template name="esef">
		<xsl:for-each select="$docs/*[not(@xml:lang)]">
			<xsl:value-of select="f:line('esef01', 'E', ., ())"/>
		</xsl:for-each>
		<xsl:variable name="headers" select="$docs//*:header[ends-with(namespace-uri(), '/inlineXBRL')]"/>
		<xsl:if test="count($headers) gt 1">
			<xsl:value-of select="f:line('esef02', 'E', $headers[2], string(count($headers)))"/>
		</xsl:if>
	</xsl:template>

	<xsl:function name="f:line" as="xs:string">
		<xsl:param name="code" as="xs:string"/>
		<xsl:param name="level" as="xs:string"/>
		<xsl:param name="node" as="node()"/>
		<xsl:param name="args" as="xs:string*"/>
		<xsl:variable name="message" select="fold-left(1 to count($args), $messages($code),
			function($m, $i) { replace($m, '{' || ($i - 1) || '}', $args[$i], 'q') })"/>
		<xsl:sequence select="string-join(($code, $level, f:position($node) ! string(),
			f:file($node), $message), $delimiter) || '&#10;'"/>
	</xsl:function>

	<xsl:function name="f:file" as="xs:string">
		<xsl:param name="node" as="node()"/>
		<xsl:sequence select="tokenize(document-uri(root($node)), '/')[last()]"/>
	</xsl:function>
</xsl:stylesheet>
