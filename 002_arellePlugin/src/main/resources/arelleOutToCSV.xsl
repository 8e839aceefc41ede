<?xml version="1.0" encoding="UTF-8"?>
<!-- Arelle's XML log as lines code##level##line##column##location##message (level E, W or O). -->
<xsl:stylesheet version="3.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:output method="text"/>
	<xsl:param name="delimiter" select="'##'"/>
	<xsl:template name="main">
		<xsl:for-each select="/log/entry">
			<xsl:variable name="level" select="if (@level = 'error') then 'E' else if (@level = 'warning') then 'W' else 'O'"/>
			<xsl:value-of select="string-join((@code, $level, (ref/@sourceLine, '0')[1], '0', string(ref/@href),
				normalize-space(message)), $delimiter)"/>
			<xsl:text>&#10;</xsl:text>
		</xsl:for-each>
	</xsl:template>
</xsl:stylesheet>
